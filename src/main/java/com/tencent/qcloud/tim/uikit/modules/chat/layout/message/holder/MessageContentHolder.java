/*
 * Base row for every message type. The constructor finds the shared frame views, inflates the
 * subclass's content layout into the bubble frame and then calls initVariableViews. Because that
 * runs inside this constructor, subclass fields assigned in initVariableViews must have no
 * initializers, since those run afterwards and would overwrite them. layoutViews binds the common
 * parts: side, avatar, group nickname with VIP and level badges parsed from the avatar URL's data,
 * bubble colour and send status. It then hands over to layoutVariableViews.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.componentbase.chat.TIMUtils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.json.JSONObject;

/**
 * 消息条目的基类：头像、昵称、VIP 与等级标识、气泡、发送状态；气泡内的内容由子类的布局决定
 */
public abstract class MessageContentHolder extends RecyclerView.ViewHolder {
    /**
     * 分享卡片等自定义消息的宽度（230dp）
     */
    public static final int DEFAULT_CUSTOM_MESSAGE_WIDTH = (int) (230 * Resources.getSystem().getDisplayMetrics().density);

    protected View rootView;
    protected FrameLayout msgContentFrame;
    /**
     * Set by the adapter on each bind and may be null, so every use checks it first.
     */
    protected MessageLayout.OnItemClickListener onItemClickListener;

    private final ImageView mLeftUserIcon;
    private final ImageView mRightUserIcon;
    private final LinearLayout mContentColumn;
    private final TextView mUserNameTv;
    private final TextView mVipTv;
    private final TextView mLevelTv;
    private final View mSendingPb;
    private final View mStatusTv;

    public MessageContentHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        mLeftUserIcon = itemView.findViewById(R.id.left_user_icon_iv);
        mRightUserIcon = itemView.findViewById(R.id.right_user_icon_iv);
        mContentColumn = itemView.findViewById(R.id.msg_content_column_ll);
        mUserNameTv = itemView.findViewById(R.id.msg_user_name_tv);
        mVipTv = itemView.findViewById(R.id.msg_user_vip_tv);
        mLevelTv = itemView.findViewById(R.id.msg_user_level_tv);
        mSendingPb = itemView.findViewById(R.id.msg_sending_pb);
        mStatusTv = itemView.findViewById(R.id.msg_status_tv);
        msgContentFrame = itemView.findViewById(R.id.msg_content_fl);
        // With attachToRoot true, the content view becomes a child of the bubble frame.
        LayoutInflater.from(itemView.getContext()).inflate(getVariableLayout(), msgContentFrame, true);
        initVariableViews();
    }

    public abstract int getVariableLayout();

    public abstract void initVariableViews();

    public abstract void layoutVariableViews(MessageInfo msg, int position);

    public void setOnItemClickListener(MessageLayout.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void layoutViews(final MessageInfo msg, final int position) {
        boolean self = msg.isSelf();
        ((LinearLayout) rootView).setGravity(self ? Gravity.END : Gravity.START);
        mContentColumn.setGravity(self ? Gravity.END : Gravity.START);
        ImageView userIcon = self ? mRightUserIcon : mLeftUserIcon;
        mLeftUserIcon.setVisibility(self ? View.GONE : View.VISIBLE);
        mRightUserIcon.setVisibility(self ? View.VISIBLE : View.GONE);
        GlideEngine.loadCirclesImage(userIcon, msg.getFaceUrl());
        // Listeners are set again on each bind so that they capture this bind's message and
        // position.
        userIcon.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onUserIconClick(v, position, msg);
            }
        });
        userIcon.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onUserIconLongClick(v, position, msg);
            }
            return true;
        });

        // 群聊中显示他人的昵称；头像 URL 的 dd_data 带有 VIP 与等级
        boolean showName = msg.isGroup() && !self;
        mUserNameTv.setVisibility(showName ? View.VISIBLE : View.GONE);
        mUserNameTv.setText(msg.getNickName());
        boolean vip = false;
        int level = 0;
        // When no data is found or it fails to parse, vip stays false and level stays 0.
        String data = TIMUtils.getDataFromFaceUrl(msg.getFaceUrl());
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                vip = json.optInt("vip") == 1;
                level = json.optInt("lv");
            } catch (Exception e) {
                // 数据无法解析时不显示标识
            }
        }
        // Badges show only where the nickname shows: vip must be 1 and the level above 0. Example:
        // {"vip":1,"lv":3} shows VIP and Lv.3, while missing keys give 0 and hide both.
        mVipTv.setVisibility(showName && vip ? View.VISIBLE : View.GONE);
        mVipTv.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onUserVipClick();
            }
        });
        // Copied into a final local so the click lambda can use it.
        final int userLevel = level;
        mLevelTv.setVisibility(showName && level > 0 ? View.VISIBLE : View.GONE);
        mLevelTv.setText("Lv." + level);
        mLevelTv.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onUserLevelClick(userLevel);
            }
        });

        // The bubble colour depends on the side; subclasses may change it afterwards, as the image
        // row does by clearing it.
        msgContentFrame.setBackgroundResource(self ? R.color.chat_bubble_self_color : R.color.chat_bubble_other_color);
        // A progress indicator shows while sending, an error marker after a failure, and neither
        // otherwise.
        mSendingPb.setVisibility(msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SENDING ? View.VISIBLE : View.GONE);
        mStatusTv.setVisibility(msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL ? View.VISIBLE : View.GONE);

        // Subclass content is bound last, so it can override anything set above.
        layoutVariableViews(msg, position);
    }
}
