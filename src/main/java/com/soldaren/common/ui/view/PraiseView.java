/*
 * Pops a short text above an anchor view, floats it upward and fades it out, then dismisses
 * itself. The TextView carries a top padding equal to the float distance, which gives the popup
 * room for the text to rise. show() measures the text, places the popup, and runs the translate
 * and the fade together on the TextView.
 */
package com.soldaren.common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 点赞时在按钮上方飘起并淡出的文字（如 "+1"）
 */
public class PraiseView extends PopupWindow {
    private static final long DURATION = 800;
    private static final int FLOAT_DISTANCE_DP = 40;

    private final TextView textView;

    public PraiseView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        // 上方留出飘起的空间
        textView.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FLOAT_DISTANCE_DP,
                context.getResources().getDisplayMetrics()), 0, 0);
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup never takes focus or touch events, so it does not block touches to whatever
        // lies underneath while it is visible.
        setFocusable(false);
        setTouchable(false);
        setOutsideTouchable(false);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * 在 anchor 上方水平居中显示，offsetY 为相对 anchor 顶部的竖直偏移
     */
    public void show(View anchor, int offsetY) {
        // Without a window token the anchor is not attached to a window and the popup cannot be
        // shown, so the call does nothing.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = (anchor.getWidth() - textView.getMeasuredWidth()) / 2;
        // showAsDropDown places the popup below the anchor, so moving up by the anchor height plus
        // the measured height (padding included) puts the popup's bottom on the anchor's top; e.g.
        // anchor 100 wide and text 40 wide gives x = 30.
        int y = -anchor.getHeight() - textView.getMeasuredHeight() + offsetY;
        showAsDropDown(anchor, x, y);

        AnimationSet set = new AnimationSet(true);
        // Rises by exactly the padding height, so the text travels from the bottom of the popup to
        // its top.
        set.addAnimation(new TranslateAnimation(0, 0, 0, -textView.getPaddingTop()));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView.post(PraiseView.this::dismiss);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textView.startAnimation(set);
    }
}
