/*
 * A vertical chat screen that inflates a title bar, a message list and an input area, and connects
 * them to a chat manager. initDefault must run before setChatInfo, because it creates the adapter
 * that setChatInfo hands to the manager. Load-more and send requests go to whichever manager is
 * current. They are dropped when there is none, which is the case before a chat is set and after
 * exitChat.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;

/**
 * 聊天页面：标题栏、消息列表、输入区
 */
public class ChatLayout extends LinearLayout {
    private final TitleBarLayout mTitleBar;
    private final MessageLayout mMessageLayout;
    private final InputLayout mInputLayout;
    private MessageListAdapter mAdapter;
    private ChatManagerKit mChatManager;
    private ChatInfo mChatInfo;

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_layout_view, this);
        mTitleBar = findViewById(R.id.chat_title_bar);
        mMessageLayout = findViewById(R.id.chat_message_layout);
        mInputLayout = findViewById(R.id.chat_input_layout);
    }

    /**
     * 装配消息列表、滑到顶部加载更早消息、输入区发送
     */
    public void initDefault() {
        mAdapter = new MessageListAdapter(mMessageLayout);
        mMessageLayout.setAdapter(mAdapter);
        mMessageLayout.setLoadMoreMessageHandler(() -> {
            if (mChatManager != null) {
                mChatManager.loadChatMessages();
            }
        });
        mInputLayout.setMessageHandler(msg -> {
            if (mChatManager != null) {
                mChatManager.sendMessage(msg);
            }
        });
    }

    /**
     * 打开会话并加载最新一页消息
     */
    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        mTitleBar.setTitle(chatInfo.getChatName());
        mInputLayout.setChatInfo(chatInfo);
        // Group chats reuse the single shared GroupChatManagerKit, while one-to-one chats get a
        // fresh ChatManagerKit each time. The chat info is bound before the first load, because
        // the load reads the chat id and the adapter.
        mChatManager = chatInfo.getType() == V2TIMConversation.V2TIM_GROUP ? GroupChatManagerKit.getInstance() : new ChatManagerKit();
        mChatManager.setCurrentChatInfo(chatInfo, mAdapter);
        mChatManager.loadChatMessages();
    }

    public void exitChat() {
        // Stops any voice clip still playing, then detaches the manager from its chat and adapter,
        // so history results that arrive later are ignored.
        AudioPlayer.getInstance().stopPlay();
        if (mChatManager != null) {
            mChatManager.destroyChat();
            mChatManager = null;
        }
    }

    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }
}
