/*
 * Sets a view background from the skin, taking the composite background first and falling back to
 * the plain skin drawable for the same key.
 */
package com.soldaren.common.skin.handler;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.soldaren.common.skin.SkinData;
import com.soldaren.common.skin.SkinResHelper;

/**
 * 背景图：先取组合背景（底部 tab 的选中态、渐变、圆角色块），没有时取皮肤中的图片
 */
public class SkinBackgroundDrawableHandler implements ISkinHandler {
    @Override
    public void handle(View view, SkinData skinData, String config) {
        Drawable drawable = SkinResHelper.getBackgroundDrawable(skinData, config);
        // A null composite result means the key has no composite background, so the plain image
        // lookup runs; if that is null too, the background is cleared.
        if (drawable == null) {
            drawable = SkinResHelper.getDrawable(skinData, config);
        }
        view.setBackground(drawable);
    }
}
