/*
 * An AppCompatImageView whose scaling is fixed to CENTER_CROP at construction. Both constructors
 * end in the two-argument one, so views built in code and views inflated from XML scale the same
 * way.
 */
package com.soldaren.wallpaper.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 视频封面：与全屏播放的视频一样铺满并居中裁剪，视频开始渲染前盖在视频上面
 */
public class VideoCoverImageView extends AppCompatImageView {
    public VideoCoverImageView(Context context) {
        this(context, null);
    }

    public VideoCoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
