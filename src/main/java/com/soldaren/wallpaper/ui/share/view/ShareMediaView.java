/*
 * A share card that shows a media item's thumbnail with rounded corners. A play button is overlaid
 * only when the media is a video.
 */
package com.soldaren.wallpaper.ui.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.base.BaseView;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.MediaData;

/**
 * @Description: 分享时展示媒体的View
 */
public class ShareMediaView extends BaseView {
    private ImageView thumbView;
    private ImageView videoPlayButton;

    public ShareMediaView(Context context) {
        super(context);
    }

    public ShareMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_view_share_media;
    }

    @Override
    protected void initView() {
        thumbView = (ImageView) findViewById(R.id.content_image_iv);
        videoPlayButton = (ImageView) findViewById(R.id.video_play_btn);
    }

    @Override
    protected void initListener() {
    }

    /**
     * The play button is visible only when getVideo returns exactly 1; any other value hides it.
     * The thumbnail is then loaded with a 10dp corner radius, converted to pixels, whichever
     * branch runs.
     */
    public void initData(MediaData data) {
        if (data.getVideo() == 1) {
            // 展示视频按钮
            videoPlayButton.setVisibility(VISIBLE);
        } else {
            // 隐藏视频按钮
            videoPlayButton.setVisibility(GONE);
        }

        // 加载图片
        GlideImageLoader.bindImage(getContext(), data.getThumb(),
                thumbView, (int) DensityUtils.dp2px(10));
    }
}
