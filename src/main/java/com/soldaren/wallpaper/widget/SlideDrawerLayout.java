/*
 * Slides itself vertically with the view property animator over 250 ms. animationIn moves the view
 * down by the slide distance at once and animates it back to zero; animationOut animates it down
 * by the same distance. Each reports completion to whichever SlideOutListener is set when its
 * animation ends.
 */
package com.soldaren.wallpaper.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 从底部滑入、滑出的抽屉面板；动画结束时通知 SlideOutListener
 */
public class SlideDrawerLayout extends FrameLayout {
    private static final long DURATION = 250;
    private SlideOutListener slideOutListener;

    public SlideDrawerLayout(Context context) {
        this(context, null);
    }

    public SlideDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideOutListener(SlideOutListener listener) {
        this.slideOutListener = listener;
    }

    /**
     * 从自身高度之下滑到原位
     */
    public void animationIn() {
        // The old listener is cleared before cancel, so a slide-out cut short here does not report
        // onSlideOut.
        animate().setListener(null);
        animate().cancel();
        setTranslationY(getSlideDistance());
        animate().translationY(0).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (slideOutListener != null) {
                    slideOutListener.onSlideIn();
                }
            }
        }).start();
    }

    /**
     * 从原位滑到自身高度之下
     */
    public void animationOut() {
        // Here the listener is not cleared before cancel, so a running slide-in that is cancelled
        // can still report onSlideIn.
        animate().cancel();
        animate().translationY(getSlideDistance()).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (slideOutListener != null) {
                    slideOutListener.onSlideOut();
                }
            }
        }).start();
    }

    private float getSlideDistance() {
        int height = getHeight();
        // Before layout the height is 0, so the display height in pixels is used and the slide
        // still moves a non-zero distance.
        return height > 0 ? height : getResources().getDisplayMetrics().heightPixels;
    }

    public interface SlideOutListener {
        void onSlideIn();

        void onSlideOut();
    }
}
