/*
 * The group version of the chat manager, used as one shared instance. Each opened group gets a new
 * GroupMessageLooper, and history pages are requested through it, going back from the oldest seq
 * seen so far. Callbacks from a looper that has since been replaced or destroyed are ignored.
 * Messages passed to addMessage are kept only when they belong to the open group.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.GroupMessageLooper;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

/**
 * 群聊：历史消息从应用服务器分页获取，新消息由 GroupMessageLooper 定时取回并逐条加入
 */
public class GroupChatManagerKit extends ChatManagerKit {
    private static final GroupChatManagerKit sInstance = new GroupChatManagerKit();

    private GroupMessageLooper mLooper;
    /**
     * 已加载的服务器消息中最早的 seq，-1 为还未加载
     */
    private long mOldestSeq = -1;

    public static GroupChatManagerKit getInstance() {
        return sInstance;
    }

    @Override
    public void setCurrentChatInfo(ChatInfo chatInfo, MessageListAdapter adapter) {
        // The previous chat's looper is destroyed first, so only one exists at a time. The seq
        // cursor is reset, so the new group loads from its latest messages.
        if (mLooper != null) {
            mLooper.destroy();
        }
        mLooper = new GroupMessageLooper(chatInfo.getId());
        mOldestSeq = -1;
        super.setCurrentChatInfo(chatInfo, adapter);
    }

    @Override
    public void loadChatMessages() {
        if (mIsLoading || !mIsMore || mAdapter == null) {
            return;
        }
        mIsLoading = true;
        mAdapter.setLoading(true);
        // After setCurrentChatInfo or destroyChat, mLooper no longer equals this captured looper,
        // so a late reply is dropped.
        final GroupMessageLooper looper = mLooper;
        looper.start(mOldestSeq, GroupMessageLooper.DIRECT_OLD, new GroupMessageLooper.CallBack() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                if (looper != mLooper) {
                    return;
                }
                if (messages != null && !messages.isEmpty()) {
                    // Pages arrive newest first, so the last element carries the oldest seq and
                    // becomes the anchor for the next request. An empty page sets more to false,
                    // which stops further loads.
                    mOldestSeq = messages.get(messages.size() - 1).getSeq();
                }
                onHistoryLoaded(messages, messages != null && !messages.isEmpty());
            }

            @Override
            public void onError(int errCode, String des) {
                if (looper == mLooper) {
                    // An error keeps more true, so scrolling up can try again.
                    onHistoryLoaded(null, true);
                }
            }
        });
    }

    /**
     * 服务器取回的新消息：属于正在显示的群聊时加入列表
     */
    public void addMessage(V2TIMMessage message) {
        if (mAdapter != null && mCurrentChatInfo != null && TextUtils.equals(message.getGroupID(), mCurrentChatInfo.getId())) {
            mAdapter.addMessage(new MessageInfo(message));
        }
    }

    @Override
    public void destroyChat() {
        if (mLooper != null) {
            mLooper.destroy();
            mLooper = null;
        }
        super.destroyChat();
    }
}
