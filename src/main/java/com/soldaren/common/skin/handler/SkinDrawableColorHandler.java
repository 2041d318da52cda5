/*
 * Tints a view's existing drawables with a skin color instead of replacing them. ImageViews get
 * their image tinted, TextViews their four compound drawables, and any other view its background.
 * tint wraps each drawable for DrawableCompat and passes null through unchanged.
 */
package com.soldaren.common.skin.handler;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.skin.SkinData;
import com.soldaren.common.skin.SkinResHelper;

/**
 * 图标着色：ImageView 着色其图像，TextView 着色四周的图标，其它 View 着色背景
 */
public class SkinDrawableColorHandler implements ISkinHandler {
    @Override
    public void handle(View view, SkinData skinData, String config) {
        // The raw config value is turned into a color; no selected-state variant is built here.
        int color = SkinResHelper.getColor(skinData.getConfig(config));
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageDrawable(tint(imageView.getDrawable(), color));
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Drawable[] ds = textView.getCompoundDrawables();
            // Index order is left, top, right, bottom. setCompoundDrawables keeps each drawable's
            // current bounds, and slots that were null stay null.
            textView.setCompoundDrawables(tint(ds[0], color), tint(ds[1], color), tint(ds[2], color), tint(ds[3], color));
        } else {
            view.setBackground(tint(view.getBackground(), color));
        }
    }

    private static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // mutate gives the wrapped drawable its own state, so the tint does not spread to other
        // views that share the same resource drawable.
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
