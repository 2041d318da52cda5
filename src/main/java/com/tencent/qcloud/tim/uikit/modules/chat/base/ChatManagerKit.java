/*
 * Manages the messages of one open chat. setCurrentChatInfo binds a chat and a list adapter,
 * resets paging and marks the chat read. loadChatMessages fetches older pages, one request at a
 * time. sendMessage adds a message and refreshes it when the send result returns. Loads are
 * guarded by mIsLoading and mIsMore. Each reply is checked against the chat and adapter that are
 * current when it arrives, so replies that come after a switch or destroyChat are dropped.
 * Subclasses reuse onHistoryLoaded to add their pages.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.melnodex.componentbase.chat.TIMUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.component.chat.App;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个聊天页面的消息：加载历史（单聊从 IM 的历史消息分页加载，最新的在前）、发送、标记已读
 */
public class ChatManagerKit {
    protected static final int PAGE_SIZE = 20;

    protected ChatInfo mCurrentChatInfo;
    protected MessageListAdapter mAdapter;
    protected boolean mIsLoading;
    /**
     * Cleared when a page comes back short, and reset to true for each new chat.
     */
    protected boolean mIsMore;

    /**
     * The chat info must not be null, because markRead reads its id.
     */
    public void setCurrentChatInfo(ChatInfo chatInfo, MessageListAdapter adapter) {
        mCurrentChatInfo = chatInfo;
        mAdapter = adapter;
        mIsLoading = false;
        mIsMore = true;
        markRead();
    }

    public ChatInfo getCurrentChatInfo() {
        return mCurrentChatInfo;
    }

    protected boolean isGroup() {
        return mCurrentChatInfo != null && mCurrentChatInfo.getType() == V2TIMConversation.V2TIM_GROUP;
    }

    protected void markRead() {
        if (isGroup()) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(mCurrentChatInfo.getId(), null);
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(mCurrentChatInfo.getId(), null);
        }
    }

    /**
     * 加载比列表中最早一条更早的一页消息（列表为空时加载最新一页）
     */
    public void loadChatMessages() {
        if (mIsLoading || !mIsMore || mAdapter == null) {
            return;
        }
        mIsLoading = true;
        mAdapter.setLoading(true);
        // The oldest message in the list is the anchor for the request; null asks for the latest
        // page.
        MessageInfo oldest = mAdapter.getOldest();
        final ChatInfo chatInfo = mCurrentChatInfo;
        final MessageListAdapter adapter = mAdapter;
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(mCurrentChatInfo.getId(), PAGE_SIZE,
                oldest == null ? null : oldest.getTimMessage(), new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messages) {
                        if (chatInfo != mCurrentChatInfo || adapter != mAdapter) {
                            return;
                        }
                        // A full page means more may exist: 20 messages allow further loads, while
                        // 13 end them.
                        onHistoryLoaded(messages, messages.size() >= PAGE_SIZE);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (chatInfo != mCurrentChatInfo || adapter != mAdapter) {
                            return;
                        }
                        // An error leaves more true, so a later scroll can retry.
                        onHistoryLoaded(null, true);
                    }
                });
    }

    /**
     * @param newestFirst 一页更早的消息，最新的在前
     */
    protected void onHistoryLoaded(List<V2TIMMessage> newestFirst, boolean more) {
        mIsLoading = false;
        mIsMore = more;
        // The flags are reset before this check, so a destroyed chat does not stay stuck in the
        // loading state.
        if (mAdapter == null) {
            return;
        }
        mAdapter.setLoading(false);
        if (newestFirst == null || newestFirst.isEmpty()) {
            return;
        }
        List<MessageInfo> older = new ArrayList<>();
        // Reversed into oldest first, so [m3, m2, m1] becomes [m1, m2, m3], before being handed to
        // the adapter as older messages.
        for (int i = newestFirst.size() - 1; i >= 0; i--) {
            older.add(new MessageInfo(newestFirst.get(i)));
        }
        mAdapter.addOlderMessages(older);
    }

    /**
     * 消息先以“发送中”加入列表，发送结果返回后刷新其状态
     */
    public void sendMessage(final MessageInfo message) {
        if (mAdapter == null) {
            return;
        }
        final MessageListAdapter adapter = mAdapter;
        String id = mCurrentChatInfo.getId();
        // One-to-one sends pass the id as the receiving user with a null group; group sends do the
        // reverse.
        V2TIMManager.getMessageManager().sendMessage(message.getTimMessage(), isGroup() ? null : id, isGroup() ? id : null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        // The adapter is the one captured at send time, so the status still
                        // refreshes after the chat is destroyed.
                        adapter.notifyMessageChanged(message);
                        // 发消息打点：群聊记群 ID，单聊记对方的 suid
                        if (v2TIMMessage.getGroupID() != null) {
                            App.getConfig().config().logGroupIm(v2TIMMessage.getGroupID());
                        } else {
                            App.getConfig().config().logSendIm(TIMUtils.getSuid(v2TIMMessage.getUserID()));
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        adapter.notifyMessageChanged(message);
                        ToastUtils.showShort("发送失败 " + code);
                    }
                });
        // The message enters the list after the send is issued, and both callbacks refresh that
        // same MessageInfo.
        adapter.addMessage(message);
    }

    public void destroyChat() {
        // Clearing both makes in-flight history replies fail their identity check, so they are
        // ignored.
        mCurrentChatInfo = null;
        mAdapter = null;
    }
}
