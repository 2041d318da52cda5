/*
 * A button whose background is replaced by a RoundButtonDrawable. The constructor keeps the colour
 * of any plain-colour background that the style or layout supplied, and later setBackgroundColor
 * calls recolour that drawable instead of replacing it.
 */
package com.soldaren.common.ui.view.round;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.soldaren.common.ui.view.alpha.AlphaButton;

/**
 * 胶囊形背景的按钮，按下时半透明；布局中的纯色背景会成为圆角背景的颜色
 */
public class RoundButton extends AlphaButton {
    private RoundButtonDrawable bgDrawable;

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.borderlessButtonStyle);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable bg = getBackground();
        bgDrawable = new RoundButtonDrawable();
        // Backgrounds that are not a ColorDrawable, such as images or selectors, are dropped, and
        // the colour becomes 0, which is fully transparent.
        bgDrawable.setBgData(ColorStateList.valueOf(bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : 0));
        setBackground(bgDrawable);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The super constructor can call setBackgroundColor before bgDrawable is assigned, so that
        // early call takes the normal View path.
        if (bgDrawable == null) {
            super.setBackgroundColor(color);
            return;
        }
        bgDrawable.setBgData(ColorStateList.valueOf(color));
    }
}
