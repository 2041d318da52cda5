/*
 * Shows the latest entry across two message lists for the logged-in user, the one requested with
 * true and the one with false, as a conversation row with a title, a time and an unread dot. Each
 * list gets a listener that repaints on status 0. An empty list is fetched, while a filled one is
 * painted straight away. refreshConversation compares the head items of both lists and picks the
 * newer one, and onDetachedFromWindow unregisters both listeners.
 */
package com.soldaren.wallpaper.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.common.duoduolist.IMelnodexListListener;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.UserSysMessageList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.manager.MessageManager;
import com.soldaren.wallpaper.model.UserSysMessageData;
import com.soldaren.wallpaper.utils.DateTimeUtil;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.Date;

/**
 * 类描述：系统消息会话消息自定义布局
 */

public class SystemMsgLayout extends RelativeLayout {
    private UserSysMessageList systemMsgList;
    private IMelnodexListListener systemMsgListener;
    private TextView lastMsgTv;
    private TextView timeTv;
    private View dotView;

    private UserSysMessageList userMsgList;
    private IMelnodexListListener userMsgListener;

    public SystemMsgLayout(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.wallpaperdd_system_msg_conversation_layout, this);

        lastMsgTv = (TextView) findViewById(R.id.conversation_last_msg);
        timeTv = (TextView) findViewById(R.id.conversation_time);
        dotView = findViewById(R.id.message_dot_view);

        // Both lists are looked up by the user id read at construction time.
        int suid = WallpaperLoginUtils.getInstance().getUserId();
        systemMsgList = WallpaperListManager.getInstance().getUserSysMessageList(true, suid);
        if (systemMsgList != null) {
            systemMsgListener = (list, status) -> {
                if (status == 0) {
                    refreshConversation();
                }
            };
            systemMsgList.addListener(systemMsgListener);

            if (systemMsgList.isEmptyList()) {
                systemMsgList.retrieveData();
            } else {
                // refreshConversation needs both lists, and userMsgList is not yet assigned here,
                // so this call returns early. The row is first painted by the user-list block
                // below or by a later listener callback.
                refreshConversation();
            }
        }

        userMsgList = WallpaperListManager.getInstance().getUserSysMessageList(false, suid);
        if (userMsgList != null) {
            userMsgListener = (list, status) -> {
                if (status == 0) {
                    refreshConversation();
                }
            };
            userMsgList.addListener(userMsgListener);

            if (userMsgList.isEmptyList()) {
                userMsgList.retrieveData();
            } else {
                refreshConversation();
            }
        }
    }

    /**
     * Removing the listeners stops the lists from calling back into a view that is off screen.
     * Nulling the fields makes refreshConversation return early from then on.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (systemMsgList != null) {
            if (systemMsgListener != null) {
                systemMsgList.removeListener(systemMsgListener);
                systemMsgListener = null;
            }
            systemMsgList = null;
        }

        if (userMsgList != null) {
            if (userMsgListener != null) {
                userMsgList.removeListener(userMsgListener);
                userMsgListener = null;
            }
            userMsgList = null;
        }
    }

    public void updateDotStatus() {
        if (dotView != null) {
            dotView.setVisibility(MessageManager.getInstance().hasSystemNewMessage() ? View.VISIBLE : View.GONE);
        }
    }

    public SystemMsgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SystemMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Treats item 0 of each list as its newest message.
     */
    private void refreshConversation() {
        if (lastMsgTv == null || systemMsgList == null || userMsgList == null)
            return;

        UserSysMessageData systemMsg = null;
        if (!systemMsgList.isEmptyList()) {
            systemMsg = systemMsgList.getListData(0);
        }

        UserSysMessageData userMsg = null;
        if (!userMsgList.isEmptyList()) {
            userMsg = userMsgList.getListData(0);
        }

        UserSysMessageData data = null;
        // Ties go to the system message. E.g. a system time of 200 against a user time of 150
        // shows the system title, while a user time of 250 shows the user one. If both lists are
        // empty, data stays null and the placeholder text is shown.
        if (userMsg == null || (systemMsg != null && systemMsg.getTime() >= userMsg.getTime())) {
            data = systemMsg;
        } else {
            data = userMsg;
        }

        if (data != null) {
            lastMsgTv.setText(data.getTitle());
            // The stored time is treated as seconds and multiplied by 1000 for Date, which takes
            // milliseconds; the long literal makes the multiplication use long arithmetic.
            timeTv.setText(DateTimeUtil.getTimeFormatText(new Date(data.getTime() * 1000L)));
        } else {
            lastMsgTv.setText("还未收到新的系统消息哦");
            timeTv.setText("");
        }

        // 更新圆点状态
        updateDotStatus();
    }
}
