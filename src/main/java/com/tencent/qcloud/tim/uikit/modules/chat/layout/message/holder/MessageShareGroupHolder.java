/*
 * Binds a circle-invitation chat message into a card with a fixed title, the circle's share text
 * and a gathered avatar view built from the circle's author URLs. layoutVariableViews removes the
 * bubble background and calls perform. That method sets the card width, clears the reused views
 * and then fills them from the message's CirclesData. A tap reports the circle through
 * onShareGroupClick and a long press reports the message through onMessageLongClick.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.soldaren.common.utils.DensityUtils;
import com.soldaren.commonres.widget.gatherimage.UserIconView;
import com.soldaren.wallpaper.model.CirclesData;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageCustom;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * 圈子分享内容栏
 */
public class MessageShareGroupHolder extends MessageContentHolder {

    private RelativeLayout contentRL;
    private UserIconView contentImage;
    private TextView mGroupNameTv;
    private TextView mGroupDescTv;

    public MessageShareGroupHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.common_view_share_group;
    }

    @Override
    public void initVariableViews() {
        contentRL = rootView.findViewById(R.id.share_msg_content_rl);
        contentImage = rootView.findViewById(R.id.content_image_iv);
        mGroupNameTv = rootView.findViewById(R.id.group_name_tv);
        mGroupDescTv = rootView.findViewById(R.id.group_desc_tv);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        // Clearing the frame background leaves the card without the usual message bubble behind
        // it.
        msgContentFrame.setBackground(null);
        perform(msg, position);
    }

    private void perform(final MessageInfo msg, final int position) {
        // The card width is forced to the shared custom-message width; if the layout has no
        // params, the width is left as it is.
        ViewGroup.LayoutParams params = contentRL.getLayoutParams();
        if (params != null) {
            params.width = DEFAULT_CUSTOM_MESSAGE_WIDTH;
        }
        MessageCustom custom = msg.getMessageCustom();
        // The description, avatars and click listener are cleared first, so when the custom data
        // or circlesData is missing the views show nothing a recycled holder last bound.
        mGroupDescTv.setText("");
        contentImage.setIconUrls((List<Object>) null);
        contentRL.setOnClickListener(null);
        if (custom == null) {
            return;
        }
        final CirclesData circlesData = custom.circlesData;
        if (circlesData == null) {
            return;
        }
        // The title is the same fixed invitation text for every circle; only the description comes
        // from the data.
        mGroupNameTv.setText("邀请你加入圈子");
        mGroupDescTv.setText(circlesData.getShareMessage());
        // The avatar view's radius is 39 dp converted to pixels for the current screen density.
        contentImage.setRadius((int) DensityUtils.dp2px(39));
        contentImage.setIconUrls(circlesData.getAuthorUrlObjectList());
        contentRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onShareGroupClick(v, position, msg, circlesData);
                }
            }
        });
        contentRL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageLongClick(v, position, msg);
                }
                // Returning true consumes the long press, so the click handler does not also fire.
                return true;
            }
        });
    }

}
