/*
 * Row for image and video messages: binds a fixed-size rounded thumbnail, a play marker for videos
 * and a set-wallpaper action, and opens a full-screen viewer on tap. Thumbnails come from a local
 * file when one exists, otherwise from an SDK URL; the video snapshot URL arrives asynchronously.
 * The viewers get the SDK element through static fields on their activities plus intent extras, so
 * those fields are set just before each start. When a listener is set, taps first pass its login
 * check.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.utils.FileUtils;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.PhotoViewActivity;
import com.tencent.qcloud.tim.uikit.component.VideoViewActivity;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * 图片与视频消息：显示缩略图（视频带播放标识）与“设为壁纸”，点击打开大图或视频播放页
 */
public class MessageImageHolder extends MessageContentHolder {
    /**
     * Pixels, not dp; the thumbnail is forced square at this size on every bind.
     */
    private static final int DEFAULT_MAX_SIZE = 540;

    private ImageView contentImage;
    private ImageView videoPlayBtn;
    private TextView mSetWallpaperTv;

    public MessageImageHolder(View itemView) {
        super(itemView);
    }

    /**
     * 与媒资分享共用同一布局
     */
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
        // Clears the bubble colour set by the base class so the thumbnail has no background.
        msgContentFrame.setBackground(null);
        ViewGroup.LayoutParams params = contentImage.getLayoutParams();
        params.width = DEFAULT_MAX_SIZE;
        params.height = DEFAULT_MAX_SIZE;
        contentImage.setLayoutParams(params);

        final V2TIMMessage timMessage = msg.getTimMessage();
        // Only video is checked; every other type reaching this holder is treated as an image.
        final boolean video = msg.getMsgType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO;
        videoPlayBtn.setVisibility(video ? View.VISIBLE : View.GONE);
        if (video) {
            final V2TIMVideoElem videoElem = timMessage.getVideoElem();
            if (FileUtils.fileExists(videoElem.getSnapshotPath())) {
                GlideEngine.loadCornerImage(contentImage, videoElem.getSnapshotPath(), null, 10.0f);
            } else {
                // Clears the recycled image first so the previous message's thumbnail does not
                // stay visible while the URL loads.
                contentImage.setImageDrawable(null);
                videoElem.getSnapshotUrl(new V2TIMValueCallback<String>() {
                    @Override
                    public void onSuccess(String url) {
                        // 条目可能已被复用给别的消息
                        if (getAdapterPosition() == position) {
                            // Compares the current adapter position with the bound one; a row that
                            // moved because older messages were prepended is skipped as well.
                            GlideEngine.loadCornerImage(contentImage, url, null, 10.0f);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
            }
        } else {
            GlideEngine.loadCornerImage(contentImage, thumbOf(timMessage.getImageElem()), null, 10.0f);
        }

        contentImage.setOnClickListener(v -> {
            // With a null listener the tap goes through; a listener that returns false from
            // onCheckLogin blocks it.
            if (onItemClickListener != null && !onItemClickListener.onCheckLogin()) {
                return;
            }
            if (video) {
                openVideo(v, timMessage.getVideoElem());
            } else {
                openImage(v, timMessage.getImageElem());
            }
        });
        contentImage.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onMessageLongClick(v, position, msg);
            }
            return true;
        });
        // The wallpaper action is shown on every image and video row.
        mSetWallpaperTv.setVisibility(View.VISIBLE);
        mSetWallpaperTv.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onSetWallpaper(v, position, msg);
            }
        });
    }

    /**
     * 发送方的本地图片，否则缩略图、原图的 URL
     */
    private static String thumbOf(V2TIMImageElem imageElem) {
        // Example: the sender's local file exists, so its path is used; otherwise the thumb URL,
        // then the origin URL, or null if neither type is in the list.
        if (FileUtils.fileExists(imageElem.getPath())) {
            return imageElem.getPath();
        }
        String thumb = null;
        String origin = null;
        // If several images share a type, the last one in the list wins.
        for (V2TIMImageElem.V2TIMImage image : imageElem.getImageList()) {
            if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                thumb = image.getUrl();
            } else if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                origin = image.getUrl();
            }
        }
        return thumb != null ? thumb : origin;
    }

    private static void openImage(View view, V2TIMImageElem imageElem) {
        // Reset first so an earlier image's original does not carry over when this element has
        // none.
        PhotoViewActivity.mOriginalImage = null;
        for (V2TIMImageElem.V2TIMImage image : imageElem.getImageList()) {
            if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                PhotoViewActivity.mOriginalImage = image;
            }
        }
        Intent intent = new Intent(view.getContext(), PhotoViewActivity.class);
        // Passes the same source shown in the row plus the local path, which may not exist on the
        // receiving side.
        intent.putExtra("image_data", thumbOf(imageElem));
        intent.putExtra("origin_image_data", imageElem.getPath());
        view.getContext().startActivity(intent);
    }

    private static void openVideo(View view, V2TIMVideoElem videoElem) {
        // The element is handed to the player through a static field rather than the intent.
        VideoViewActivity.mVideoElem = videoElem;
        Intent intent = new Intent(view.getContext(), VideoViewActivity.class);
        intent.putExtra("camera_image_path", videoElem.getSnapshotPath());
        // The local video URI is added only when the file exists; otherwise the player gets only
        // the snapshot path and the static element.
        if (FileUtils.fileExists(videoElem.getVideoPath())) {
            intent.putExtra("camera_video_path", Uri.fromFile(new java.io.File(videoElem.getVideoPath())));
        }
        view.getContext().startActivity(intent);
    }
}
