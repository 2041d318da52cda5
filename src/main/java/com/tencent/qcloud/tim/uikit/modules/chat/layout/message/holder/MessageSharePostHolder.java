/*
 * Renders a chat message whose custom payload carries a shared post, as a fixed-width card showing
 * the poster's avatar and name, the post text and its media. getVariableLayout supplies the card
 * layout, and initVariableViews caches its child views from rootView; that must happen before
 * layoutVariableViews, which clears the frame background and hands off to perform. The data comes
 * from msg.getMessageCustom().postData, which MessageCustom.parser fills for share_post messages.
 * Taps on the avatar, taps on the card and long presses on the card go to onItemClickListener with
 * the bound position.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.common.utils.StringUtils;
import com.soldaren.commonres.view.MediaLayout;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.model.UserData;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageCustom;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * TIMCustomElem 类型的Holder
 */
public class MessageSharePostHolder extends MessageContentHolder {

    /**
     * Child views of the card: found once in initVariableViews and reused on every bind, so they
     * stay null until that call.
     */
    private LinearLayout contentLL;
    private ImageView mPostAvatarIv;
    private LinearLayout mUserInfoLL;
    private TextView mPostNameTv;
    private TextView mPostDescTv;
    private MediaLayout mMediaLayout;

    public MessageSharePostHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.common_view_share_post;
    }

    @Override
    public void initVariableViews() {
        contentLL = rootView.findViewById(R.id.share_msg_content_ll);
        mPostAvatarIv = rootView.findViewById(R.id.post_avatar_iv);
        mUserInfoLL = rootView.findViewById(R.id.user_info_ll);
        mPostNameTv = rootView.findViewById(R.id.post_name_tv);
        mPostDescTv = rootView.findViewById(R.id.post_desc_tv);
        mMediaLayout = rootView.findViewById(R.id.post_media_layout);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        // Removes the standard frame background so it does not draw behind the card.
        msgContentFrame.setBackground(null);
        perform(msg, position);
    }

    private void perform(final MessageInfo msg, final int position) {
        // On every bind the card width is set to the shared custom-message width; if the
        // LayoutParams are null the width is left as it is.
        ViewGroup.LayoutParams contentLp = contentLL.getLayoutParams();
        if (contentLp != null) {
            contentLp.width = MessageContentHolder.DEFAULT_CUSTOM_MESSAGE_WIDTH;
        }

        MessageCustom data = msg.getMessageCustom();
        // Both the custom payload and its postData must be non-null; if either is missing, the
        // else branch hides the card's contents.
        if (null != data && null != data.postData) {
            PostData postData = data.postData;
            UserData user = postData.getUser();
            if (null != user) {
                mUserInfoLL.setVisibility(View.VISIBLE);
                mPostNameTv.setText(user.getName());
                GlideEngine.loadCirclesImage(mPostAvatarIv, user.getPicurl());

                // The listener keeps this bind's position and user, but it reads
                // onItemClickListener only when the click happens, so a listener set after binding
                // still gets the event and a null listener does nothing.
                mPostAvatarIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageLayout.OnItemClickListener listener = onItemClickListener;
                        if (listener != null) {
                            listener.onUserIconClick(v, position, user);
                        }
                    }
                });
            } else {
                mUserInfoLL.setVisibility(View.GONE);
            }

            // GONE rather than INVISIBLE, so a post without text takes no space for its
            // description.
            if (!StringUtils.isEmpty(postData.getText())) {
                mPostDescTv.setVisibility(View.VISIBLE);
                mPostDescTv.setText(postData.getText());
            } else {
                mPostDescTv.setVisibility(View.GONE);
            }

            // Set back to VISIBLE because this view may be reused after the no-post branch hid it.
            mMediaLayout.setVisibility(View.VISIBLE);
            mMediaLayout.setData(postData.getMedia());

            contentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageLayout.OnItemClickListener listener = onItemClickListener;
                    if (listener != null) {
                        listener.onSharePostClick(v, position, msg, postData);
                    }
                }
            });

            // Returns true even when there is no listener, so the long press is always consumed
            // and no click fires after it.
            contentLL.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MessageLayout.OnItemClickListener listener = onItemClickListener;
                    if (listener != null) {
                        listener.onMessageLongClick(v, position, msg);
                    }
                    return true;
                }
            });
        } else {
            // Without post data, the user row, description and media area are hidden and the avatar click is removed.
            mUserInfoLL.setVisibility(View.GONE);
            mPostDescTv.setVisibility(View.GONE);
            mMediaLayout.setVisibility(View.GONE);
            mPostAvatarIv.setOnClickListener(null);
            // The card's click and long-press listeners are removed too, so a reused view cannot
            // report an earlier post or position.
            contentLL.setOnClickListener(null);
            contentLL.setOnLongClickListener(null);
        }

    }


}
