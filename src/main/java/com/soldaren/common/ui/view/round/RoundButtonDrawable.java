/*
 * A GradientDrawable whose corner radius follows its bounds until a fixed radius is set.
 * onBoundsChange recomputes the radius from each new size, and an explicit setCornerRadius
 * switches that mode off.
 */
package com.soldaren.common.ui.view.round;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/**
 * 圆角背景：可按状态变色，radiusAdjustBounds 为 true 时圆角随尺寸取高宽较小值的一半（胶囊形）
 */
public class RoundButtonDrawable extends GradientDrawable {
    private boolean radiusAdjustBounds = true;

    public void setIsRadiusAdjustBounds(boolean isRadiusAdjustBounds) {
        this.radiusAdjustBounds = isRadiusAdjustBounds;
        if (isRadiusAdjustBounds) {
            // Takes effect at once on the current bounds. Switching the mode off keeps whatever
            // radius was last applied.
            adjustRadius(getBounds());
        }
    }

    /**
     * 设置背景色，颜色可随状态变化
     */
    public void setBgData(ColorStateList colors) {
        setColor(colors);
    }

    @Override
    public void setCornerRadius(float radius) {
        // 指定圆角后不再随尺寸调整
        radiusAdjustBounds = false;
        super.setCornerRadius(radius);
    }

    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        if (radiusAdjustBounds) {
            adjustRadius(r);
        }
    }

    private void adjustRadius(Rect r) {
        // Calls super to bypass the override, which would switch auto-adjusting off. Example:
        // bounds of 300x96 give a radius of 48.
        super.setCornerRadius(Math.min(r.width(), r.height()) / 2f);
    }
}
