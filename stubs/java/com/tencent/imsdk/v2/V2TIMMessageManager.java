/* Stand-in for the Tencent IM SDK: creates messages and keeps every conversation's messages in memory; a sent one-to-one or group message is stored in its conversation (seq counts up), reaches the participants' conversations and comes back from the history queries, newest first; group messages also go to the app's server. */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import com.tencent.imsdk.message.CustomElement;
import com.tencent.imsdk.message.ImageElement;
import com.tencent.imsdk.message.Message;
import com.tencent.imsdk.message.MessageBaseElement;
import com.tencent.imsdk.message.SoundElement;
import com.tencent.imsdk.message.TextElement;
import com.tencent.imsdk.message.VideoElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class V2TIMMessageManager {
    public static final int ERR_BLOCKED_BY_RECEIVER = 20007;

    /** Messages of each conversation, oldest first: "group_<id>" or "c2c_<a>|<b>" with a < b. */
    private final Map<String, List<V2TIMMessage>> store = new HashMap<>();
    private long idCount;
    private Consumer<V2TIMMessage> groupCallback;

    V2TIMMessageManager() {
    }

    /**
     * The IM's server side: each group message, once stored, is handed to the app's server, as the
     * IM calls that server back after a group message.
     */
    public void setGroupMessageCallback(Consumer<V2TIMMessage> callback) {
        groupCallback = callback;
    }

    private static V2TIMMessage create(MessageBaseElement element) {
        V2TIMMessage message = new V2TIMMessage();
        message.getMessage().getMessageBaseElements().add(element);
        return message;
    }

    public V2TIMMessage createTextMessage(String text) {
        TextElement element = new TextElement();
        element.setTextContent(text);
        return create(element);
    }

    public V2TIMMessage createTextAtMessage(String text, List<String> atUserList) {
        V2TIMMessage message = createTextMessage(text);
        message.getMessage().getGroupAtUserList().addAll(atUserList);
        return message;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        CustomElement element = new CustomElement();
        element.setData(data);
        return create(element);
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        ImageElement element = new ImageElement();
        element.setLocalImage(imagePath, UUID.randomUUID().toString());
        return create(element);
    }

    /**
     * duration in seconds.
     */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        SoundElement element = new SoundElement();
        element.setSoundFilePath(soundPath);
        element.setSoundDuration(duration);
        element.setSoundFileSize((int) new File(soundPath).length());
        return create(element);
    }

    /**
     * duration in seconds.
     */
    public V2TIMMessage createVideoMessage(String videoFilePath, int duration, String snapshotPath) {
        VideoElement element = new VideoElement();
        element.setLocalVideo(videoFilePath, snapshotPath, UUID.randomUUID().toString());
        element.setVideoDuration(duration);
        return create(element);
    }

    /**
     * Sends to receiver, or to groupID when that is set. The sender must be logged in, a member of
     * the group and not muted there, or not on the receiver's blacklist. Returns the message ID.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        String self = manager.getLoginUser();
        Message m = message.getMessage();
        long now = System.currentTimeMillis();
        // random is a running counter in this stub, while the SDK fills it with a random number.
        m.setRandom(++idCount);
        m.setSenderUserID(self);
        m.setClientTime(now / 1000);
        m.setMessageStatus(V2TIMMessage.V2TIM_MSG_STATUS_SENDING);

        int error = 0;
        List<String> participants;
        String key;
        if (self == null) {
            error = V2TIMManager.ERR_NOT_LOGGED_IN;
            participants = null;
            key = null;
        } else if (!TextUtils.isEmpty(groupID)) {
            m.setMessageType(Message.MESSAGE_TYPE_GROUP);
            m.setGroupID(groupID);
            error = V2TIMManager.getGroupManager().checkSpeak(groupID, self);
            participants = V2TIMManager.getGroupManager().memberIDs(groupID);
            key = "group_" + groupID;
        } else if (!TextUtils.isEmpty(receiver)) {
            m.setMessageType(Message.MESSAGE_TYPE_C2C);
            m.setReceiverUserID(receiver);
            if (V2TIMManager.getFriendshipManager().isBlocked(receiver, self)) {
                error = ERR_BLOCKED_BY_RECEIVER;
            }
            participants = self.equals(receiver) ? Arrays.asList(self) : Arrays.asList(self, receiver);
            key = c2cKey(self, receiver);
        } else {
            error = V2TIMManager.ERR_INVALID_PARAMETERS;
            participants = null;
            key = null;
        }
        if (error != 0) {
            m.setMessageStatus(V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL);
            V2TIMManager.fail(callback, error, "send failed");
            return m.getMsgID();
        }

        V2TIMUserFullInfo profile = manager.getProfile(self);
        m.setSenderProfile(profile.getNickName(), profile.getFaceUrl());
        List<V2TIMMessage> list = messages(key);
        m.setSeq(list.isEmpty() ? 1 : list.get(list.size() - 1).getSeq() + 1);
        list.add(message);
        m.setMessageStatus(V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC);
        V2TIMManager.getConversationManager().onMessageStored(message, participants);
        if (groupCallback != null && !TextUtils.isEmpty(groupID)) {
            groupCallback.accept(message);
        }
        // Progress is reported once, at 100, just before success, since nothing is uploaded here.
        // The SDK reports upload progress step by step for pictures, sound and video.
        if (callback != null) {
            V2TIMManager.post(() -> {
                callback.onProgress(100);
                callback.onSuccess(message);
            });
        }
        return m.getMsgID();
    }

    /**
     * Up to count messages older than lastMsg (or the newest when it is null), newest first.
     */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String self = V2TIMManager.getInstance().getLoginUser();
        if (self == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMMessage> list = messages(c2cKey(self, userID));
        int end = lastMsg == null ? list.size() : Math.max(list.indexOf(lastMsg), 0);
        List<V2TIMMessage> page = new ArrayList<>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            page.add(list.get(i));
        }
        V2TIMManager.result(callback, page);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markRead(V2TIMConversation.V2TIM_C2C, userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markRead(V2TIMConversation.V2TIM_GROUP, groupID, callback);
    }

    private void markRead(int type, String targetID, V2TIMCallback callback) {
        if (V2TIMManager.getInstance().getLoginUser() == null) {
            V2TIMManager.done(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMManager.getConversationManager().markRead(type, targetID);
        V2TIMManager.done(callback, 0, null);
    }

    /**
     * Each conversation keeps one list shared by all its participants, so a removal here drops the
     * messages for every side, and no login is needed. The SDK's deleteMessages removes them only
     * from the logged-in user's own local and roaming history.
     */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        for (List<V2TIMMessage> list : store.values()) {
            list.removeAll(messages);
        }
        V2TIMManager.done(callback, 0, null);
    }

    private List<V2TIMMessage> messages(String key) {
        List<V2TIMMessage> list = store.get(key);
        if (list == null) {
            list = new ArrayList<>();
            store.put(key, list);
        }
        return list;
    }

    private static String c2cKey(String a, String b) {
        return a.compareTo(b) < 0 ? "c2c_" + a + "|" + b : "c2c_" + b + "|" + a;
    }
}
