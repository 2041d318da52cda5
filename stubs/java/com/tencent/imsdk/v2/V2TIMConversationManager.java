/* Stand-in for the Tencent IM SDK: each user's conversations, kept as messages are stored: the last message moves, the receivers' unread counts grow, reading clears them; the logged-in user's changes go to the listener. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMConversationManager {
    /**
     * Every user's conversations live in this one process's memory and are lost with it, so a
     * message is counted for users who are not logged in here; the SDK keeps only the logged-in
     * user's list, in step with its server.
     */
    private final Map<String, Map<String, V2TIMConversation>> byUser = new HashMap<>();
    private V2TIMConversationListener listener;
    private long storeCount;

    V2TIMConversationManager() {
    }

    public void setConversationListener(V2TIMConversationListener listener) {
        this.listener = listener;
    }

    /**
     * Newest conversation first; nextSeq is where the page starts (0 for the first).
     */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String self = V2TIMManager.getInstance().getLoginUser();
        if (self == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMConversation> all = new ArrayList<>(of(self).values());
        Collections.sort(all, (a, b) -> Long.compare(b.order, a.order));
        int from = (int) Math.min(nextSeq, all.size());
        int to = Math.min(from + Math.max(count, 0), all.size());
        V2TIMManager.result(callback, new V2TIMConversationResult(to, to >= all.size(),
                new ArrayList<>(all.subList(from, to))));
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        String self = V2TIMManager.getInstance().getLoginUser();
        if (self == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else {
            V2TIMManager.result(callback, totalUnread(self));
        }
    }

    /**
     * A stored message reaches every participant's conversation; the sender's own is not unread.
     */
    void onMessageStored(V2TIMMessage message, List<String> participants) {
        String self = V2TIMManager.getInstance().getLoginUser();
        String groupID = message.getGroupID();
        storeCount++;
        for (String user : participants) {
            String target = groupID != null ? groupID
                    : (user.equals(message.getSender()) ? message.getUserID() : message.getSender());
            int type = groupID != null ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C;
            Map<String, V2TIMConversation> conversations = of(user);
            String id = V2TIMConversation.idOf(type, target);
            V2TIMConversation conversation = conversations.get(id);
            boolean created = conversation == null;
            if (created) {
                conversation = new V2TIMConversation(type, target);
                conversations.put(id, conversation);
            }
            conversation.lastMessage = message;
            conversation.order = storeCount;
            if (!user.equals(message.getSender())) {
                conversation.unreadCount++;
            }
            if (user.equals(self)) {
                notifyChanged(self, conversation, created, !user.equals(message.getSender()));
            }
        }
    }

    void markRead(int type, String targetID) {
        String self = V2TIMManager.getInstance().getLoginUser();
        V2TIMConversation conversation = of(self).get(V2TIMConversation.idOf(type, targetID));
        if (conversation != null && conversation.unreadCount > 0) {
            conversation.unreadCount = 0;
            notifyChanged(self, conversation, false, true);
        }
    }

    private void notifyChanged(String self, V2TIMConversation conversation, boolean created, boolean unreadMoved) {
        final V2TIMConversationListener l = listener;
        if (l == null) {
            return;
        }
        final List<V2TIMConversation> list = Collections.singletonList(conversation);
        final long total = totalUnread(self);
        V2TIMManager.post(() -> {
            if (created) {
                l.onNewConversation(list);
            } else {
                l.onConversationChanged(list);
            }
            if (unreadMoved) {
                l.onTotalUnreadMessageCountChanged(total);
            }
        });
    }

    private long totalUnread(String user) {
        long total = 0;
        for (V2TIMConversation conversation : of(user).values()) {
            total += conversation.unreadCount;
        }
        return total;
    }

    private Map<String, V2TIMConversation> of(String user) {
        Map<String, V2TIMConversation> conversations = byUser.get(user);
        if (conversations == null) {
            conversations = new HashMap<>();
            byUser.put(user, conversations);
        }
        return conversations;
    }
}
