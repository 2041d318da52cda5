/*
 * Default answer and reject row, built in code: a red reject circle on the left and a green accept
 * circle on the right, each 72dp across with 48dp of margin on both sides. Clicks call the base
 * class's reject() and accept(), which reach the listener. While the view is attached to a window,
 * an endless animator bobs the accept circle up and down. The animator is created on attach and
 * cancelled on detach.
 */
package com.soldaren.callshow.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 默认接听/挂断按钮：左红色挂断，右绿色接听，接听按钮上下跳动
 */
public class PhoneBounceButton extends BasePhoneButtonLayout {
    private final TextView acceptView;
    private ObjectAnimator bounce;

    public PhoneBounceButton(@NonNull Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // The colour strings are ARGB with full alpha.
        TextView rejectView = createButton(context, "挂断", Color.parseColor("#FFF04848"));
        acceptView = createButton(context, "接听", Color.parseColor("#FF3DCC79"));
        int size = dp(72);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // Both side margins apply to each circle, so the circles are 96dp apart and the row needs
        // 2 × 72 + 4 × 48 = 336dp.
        params.leftMargin = params.rightMargin = dp(48);
        layout.addView(rejectView, params);
        // The accept circle gets its own copy of the layout params rather than sharing the reject
        // circle's instance.
        layout.addView(acceptView, new LinearLayout.LayoutParams(params));
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        rejectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reject();
            }
        });
        acceptView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                accept();
            }
        });
    }

    private TextView createButton(Context context, String text, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(color);
        TextView button = new TextView(context);
        button.setBackground(background);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return button;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Moves the accept circle from its place up to 12dp above it. REVERSE brings it back, so
        // each up-and-down cycle takes 800ms.
        bounce = ObjectAnimator.ofFloat(acceptView, "translationY", 0, -dp(12));
        bounce.setDuration(400);
        bounce.setRepeatMode(ValueAnimator.REVERSE);
        bounce.setRepeatCount(ValueAnimator.INFINITE);
        bounce.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bounce != null) {
            bounce.cancel();
            // Nulling the field lets the next attach create a fresh animator.
            bounce = null;
        }
    }
}
