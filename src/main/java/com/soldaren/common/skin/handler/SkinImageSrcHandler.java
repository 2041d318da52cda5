/*
 * Replaces an ImageView's image with the skin drawable for the config key.
 */
package com.soldaren.common.skin.handler;

import android.view.View;
import android.widget.ImageView;

import com.soldaren.common.skin.SkinData;
import com.soldaren.common.skin.SkinResHelper;

/**
 * ImageView 的图像；皮肤和默认皮肤都没有图时清空
 */
public class SkinImageSrcHandler implements ISkinHandler {
    @Override
    public void handle(View view, SkinData skinData, String config) {
        // Views that are not ImageViews are left untouched; a null drawable clears the image.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(SkinResHelper.getDrawable(skinData, config));
        }
    }
}
