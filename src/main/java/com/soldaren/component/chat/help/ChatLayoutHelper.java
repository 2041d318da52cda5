/*
 * Adds host-supplied circle views to a TUIKit ChatLayout, and only for group chats. One-to-one
 * chats, a null activity or chat info, or a host that returns no circles view leave the layout
 * unchanged.
 */
package com.soldaren.component.chat.help;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melnodex.componentbase.chat.config.IChatCirclesViewConfig;
import com.soldaren.component.chat.App;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

/**
 * 聊天界面的定制：圈子群聊在消息列表上方显示宿主提供的圈子动态，在标题栏显示关注按钮
 */
public class ChatLayoutHelper {
    private final Activity activity;

    public ChatLayoutHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The layout must already carry its ChatInfo, since a null one returns without changes. Each
     * view the host returns is added independently, so either may be missing.
     */
    public void customizeChatLayout(ChatLayout chatLayout) {
        ChatInfo chatInfo = chatLayout.getChatInfo();
        if (activity == null || chatInfo == null || chatInfo.getType() != V2TIMConversation.V2TIM_GROUP) {
            return;
        }
        // The host may have no circle views (DefaultChatConfig gives null).
        IChatCirclesViewConfig circlesView = App.getConfig().config().getCirclesViewImpl(activity, chatInfo.getId());
        if (circlesView == null) {
            return;
        }
        View chatView = circlesView.getCirclesChatView();
        if (chatView != null) {
            // Index 1: below the title bar, above the message list.
            chatLayout.addView(chatView, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        View followBtn = circlesView.getCirclesFollowBtn();
        if (followBtn != null) {
            // The follow button is appended as the last child of the title bar.
            chatLayout.getTitleBar().addView(followBtn);
        }
    }
}
