/*
 * A compound button made of an icon and a label, both inflated from one layout and filled from
 * PhotoDetailButton XML attributes. The selected state lives on the icon: setSelected sets it on
 * both this view and the icon, and isSelected reads it back from the icon. startScaleAnimation
 * pulses the icon and stopScaleAnimation cancels a running pulse. Detaching from the window also
 * stops it, so a pulse is not left running after detach.
 */
package com.soldaren.wallpaper.ui.detail.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.wallpaper.R;

/**
 * 壁纸详情页按钮
 */
public class WpDetailBtnView extends FrameLayout {

    private final ImageView imageView;
    private final TextView descView;
    private AnimatorSet scaleAnimator;

    public WpDetailBtnView(@NonNull Context context) {
        this(context, null);
    }

    public WpDetailBtnView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WpDetailBtnView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.wallpaperdd_view_wp_detail_button, this);

        imageView = findViewById(R.id.image_iv);
        descView = findViewById(R.id.desc_tv);

        // Absent attributes leave the layout's own image and text in place, since null values are
        // skipped below.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PhotoDetailButton);
        // 索引 1：图片，索引 0：描述文字
        Drawable imageDrawable = ta.getDrawable(1);
        String desc = ta.getString(0);

        if (imageDrawable != null) {
            imageView.setImageDrawable(imageDrawable);
        }
        if (desc != null) {
            descView.setText(desc);
        }

        // The TypedArray must be recycled once its reads are done, and nothing reads ta after
        // this.
        ta.recycle();
    }

    @Override
    public boolean isSelected() {
        if (imageView != null) {
            return imageView.isSelected();
        }
        return super.isSelected();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScaleAnimation();
    }

    public void setDesc(String desc) {
        if (descView != null) {
            descView.setText(desc);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (imageView != null) {
            imageView.setSelected(selected);
        }
    }

    public void startScaleAnimation() {
        // Cancelling first makes repeated calls restart the pulse from scale 1 instead of running
        // two animator sets on the same properties.
        stopScaleAnimation();

        scaleAnimator = new AnimatorSet();
        scaleAnimator.setDuration(350);
        scaleAnimator.setInterpolator(new LinearInterpolator());

        // Both callbacks force the scale back to 1, so a cancel midway, say at 1.1, doesn't leave
        // the icon enlarged.
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                imageView.setScaleX(1f);
                imageView.setScaleY(1f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imageView.setScaleX(1f);
                imageView.setScaleY(1f);
            }
        });

        // Three evenly spaced keyframes under a linear interpolator over 350 ms: the scale rises
        // to 1.2 at about 175 ms and returns to 1.0 at 350 ms, on both axes together.
        ObjectAnimator va1 = ObjectAnimator.ofFloat(imageView, ImageView.SCALE_Y, 1.0f, 1.2f, 1.0f);
        ObjectAnimator va2 = ObjectAnimator.ofFloat(imageView, ImageView.SCALE_X, 1.0f, 1.2f, 1.0f);
        scaleAnimator.playTogether(va1, va2);
        scaleAnimator.start();
    }

    public void stopScaleAnimation() {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            // Nulling the field lets the next start or stop see that nothing is running.
            scaleAnimator = null;
        }
    }
}
