/*
 * Drawable and view helpers: one tints a drawable through DrawableCompat, and one renders a
 * laid-out view into an ARGB_8888 bitmap.
 */
package com.soldaren.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;

public class DrawableUtils {

    private DrawableUtils() {
    }

    public static Drawable setDrawableTintColor(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // The tint is applied to the wrapper that DrawableCompat.wrap returns, so callers should
        // use the returned drawable rather than the argument.
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * 把已布局的View绘制成Bitmap，尺寸为0时返回null
     */
    public static Bitmap createBitmapFromView(View view) {
        // Width and height are 0 until layout has run, so a call made before layout returns null.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
