/*
 * Fills the screen with one local image. onCreateView builds a center-cropped ImageView, and
 * setUiConfig decodes the file at the given path into it. onCreateView runs inside the superclass
 * constructor, before this class's field initialisers. The imageView field has no initialiser, so
 * the view assigned there is not overwritten afterwards.
 */
package com.soldaren.callshow.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 图片界面 Content View：铺满显示一张本地图片
 */
public class ImageContentView extends BaseCallShowLayout {
    private ImageView imageView;

    public ImageContentView(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected View onCreateView(@NonNull Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    /**
     * The config is the image path. It is decoded at no more than about the screen's size; an
     * empty or unreadable path leaves the view empty.
     */
    @Override
    public void setUiConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(config, options);
        int target = ViewUtils.getScreenLongSide(getContext());
        int sampleSize = 1;
        // The loop doubles the sample size while halving the long side again would still reach the
        // screen's long side. For example, with a 4000px image and a 1920px screen: 4000/2 = 2000
        // is at least 1920, so the size becomes 2; 4000/4 = 1000 is less, so the loop stops and
        // the image decodes about 2000px long. A file that cannot be read leaves negative bounds,
        // so the size stays 1. A target of 0 or less also skips the loop.
        while (target > 0 && Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= target) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // An unreadable file decodes to null, which leaves the ImageView empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(config, options));
    }
}
