/*
 * Static wrappers around Glide that load a path or URL into an ImageView. Glide.with(imageView)
 * ties each request to the view's lifecycle.
 */
package com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * 聊天图片加载（路径或 URL）
 */
public class GlideEngine {

    public static void loadFullImage(ImageView imageView, String path) {
        Glide.with(imageView).load(path).into(imageView);
    }

    public static void loadCornerImage(ImageView imageView, String path, RequestListener<Drawable> listener, float radius) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the final cropped
        // bitmap. The radius is truncated to whole pixels, so 8.7 becomes 8. The listener is told
        // whether the load succeeded or failed.
        Glide.with(imageView).load(path)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners((int) radius)))
                .listener(listener)
                .into(imageView);
    }

    public static void loadCirclesImage(ImageView imageView, String path) {
        Glide.with(imageView).load(path).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
