/*
 * Binds a shared-media chat message as a fixed-size rounded thumbnail. perform sizes the image and
 * pads its container. It then either shows the MediaData thumbnail, with a play button for videos
 * and click handlers, or falls back to a placeholder with no handlers when the custom data or
 * media data is missing. The set-wallpaper label is hidden on both paths.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.wallpaper.model.MediaData;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.message.MessageCustom;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * 媒资分享栏
 */
public class MessageShareMediaHolder extends MessageContentHolder {

    /**
     * Edge length in pixels used for both the width and the height of the thumbnail.
     */
    private static final int DEFAULT_MAX_SIZE = 540;

    private ImageView contentImage;
    private ImageView videoPlayBtn;
    private TextView mSetWallpaperTv;

    public MessageShareMediaHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_share_media;
    }

    @Override
    public void initVariableViews() {
        contentImage = rootView.findViewById(R.id.content_image_iv);
        videoPlayBtn = rootView.findViewById(R.id.video_play_btn);
        mSetWallpaperTv = rootView.findViewById(R.id.set_wallpaper_tv);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        msgContentFrame.setBackground(null);
        perform(msg, position);
    }

    private void perform(final MessageInfo msg, final int position) {
        // Size and padding are set before the data checks so the media path and the placeholder
        // path get the same frame.
        contentImage.setLayoutParams(getImageParams(contentImage.getLayoutParams(), msg));
        resetParentLayout();
        MessageCustom custom = msg.getMessageCustom();
        if (custom != null) {
            final MediaData mediaData = custom.mediaData;
            if (mediaData != null) {
                // Only a value of exactly 1 shows the play button; any other value hides it, which
                // also resets a reused holder.
                if (mediaData.getVideo() == 1) {
                    videoPlayBtn.setVisibility(View.VISIBLE);
                } else {
                    videoPlayBtn.setVisibility(View.GONE);
                }
                mSetWallpaperTv.setVisibility(View.GONE);
                // Loads the thumbnail with rounded corners of radius 10.
                GlideEngine.loadCornerImage(contentImage, mediaData.getThumb(),
                        null, 10.0f);
                contentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onShareMediaClick(v, position, msg, mediaData);
                        }
                    }
                });
                contentImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onMessageLongClick(v, position, msg);
                        }
                        return true;
                    }
                });
                // Returning here skips the placeholder reset below, which is only for messages
                // without media data.
                return;
            }
        }
        // The fallback clears the play button, image and listeners so a reused holder neither
        // shows nor acts on another row's media.
        videoPlayBtn.setVisibility(View.GONE);
        mSetWallpaperTv.setVisibility(View.GONE);
        contentImage.setImageResource(GlideImageLoader.getPlaceHolder());
        contentImage.setOnClickListener(null);
        contentImage.setOnLongClickListener(null);
    }

    private void resetParentLayout() {
        // Requires the image to sit two levels inside a FrameLayout; any other layout makes this
        // cast throw ClassCastException. The paddings are raw pixels and are applied again on
        // every bind.
        FrameLayout frameLayout = (FrameLayout) contentImage.getParent().getParent();
        frameLayout.setPadding(17, 0, 13, 0);
    }

    private ViewGroup.LayoutParams getImageParams(ViewGroup.LayoutParams imageParams, MessageInfo msg) {
        // Every thumbnail gets DEFAULT_MAX_SIZE for both sides, 540 by 540, and the passed params
        // object itself is changed and returned.
        int width = DEFAULT_MAX_SIZE, height = DEFAULT_MAX_SIZE;
        imageParams.width = width;
        imageParams.height = height;
        return imageParams;
    }

}
