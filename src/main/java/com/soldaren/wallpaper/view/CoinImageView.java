/*
 * Pulses the image's scale from 1.0 to 1.2 and back over two seconds each time the view becomes
 * visible, then repeats each pulse six seconds after the previous one ends. lastAnimationTime is
 * static, so every instance shares one cooldown. A view that becomes visible within six seconds of
 * any coin's last pulse start or end waits until that window closes, but never less than one
 * second. A listener holding a weak reference restarts the set from onAnimationEnd. pauseAnimator
 * detaches that listener and stops the set, and stopAnimator also drops the set when the view
 * leaves the window.
 */
package com.soldaren.wallpaper.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;

public class CoinImageView extends AppCompatImageView {
    private static final int COOLDOWN_MS = 6000;
    private static long lastAnimationTime = 0;

    private AnimatorSet animatorSet;
    private CoinAnimatorListener animatorListener;

    public CoinImageView(Context context) {
        super(context);

    }

    public CoinImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public CoinImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Pausing first removes the previous listener, so repeated visible callbacks cannot
            // leave several listeners each restarting the set.
            pauseAnimator();
            startAnimation();
        } else {
            pauseAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimator();
    }

    public void pauseAnimator() {
        if (animatorListener != null) {
            animatorListener.clearView();
            animatorListener = null;
        }
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            // Listeners are removed before end, because end fires onAnimationEnd and an attached
            // listener would immediately restart the set.
            animatorSet.end();
            animatorSet.cancel();
        }
    }

    public void stopAnimator() {
        if (animatorListener != null) {
            animatorListener.clearView();
            animatorListener = null;
        }
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    private void startAnimation() {
        // Example: if the last start or end was 2000 ms ago, the delay is max(6000 - 2000, 1000) =
        // 4000 ms. At 5500 ms ago it is max(500, 1000) = 1000 ms. At 6000 ms or more the default
        // 1000 ms applies.
        long diffMs = System.currentTimeMillis() - lastAnimationTime;
        long delay = 1000;
        if (diffMs < COOLDOWN_MS) {
            delay = Math.max(COOLDOWN_MS - diffMs, 1000);
        }

        // The set is built once and then reused, so later calls only update its start delay.
        if (animatorSet == null) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1.0f, 1.2f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1.0f, 1.2f, 1.0f);
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(2000);
            animatorSet.setStartDelay(delay);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.playTogether(scaleX, scaleY);
        } else {
            animatorSet.setStartDelay(delay);
        }

        if (animatorSet != null) {
            animatorListener = new CoinAnimatorListener(this);
            animatorSet.addListener(animatorListener);

            animatorSet.start();
        }
    }

    private static class CoinAnimatorListener implements Animator.AnimatorListener {
        /**
         * The reference is weak so that the animator, through its listener, does not keep a
         * detached view alive.
         */
        private WeakReference<CoinImageView> viewRef = null;

        public CoinAnimatorListener(CoinImageView imageView) {
            viewRef = new WeakReference<>(imageView);
        }

        public void clearView() {
            if (viewRef != null) {
                viewRef.clear();
                viewRef = null;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Both start and end stamp the shared time, so the cooldown counts from whichever of
            // the two happened last across all instances.
            lastAnimationTime = System.currentTimeMillis();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            lastAnimationTime = System.currentTimeMillis();

            if (viewRef != null && viewRef.get() != null && viewRef.get().animatorSet != null) {
                Animator animator = viewRef.get().animatorSet;
                // This restarts the same set with a fixed six-second delay. The loop continues
                // until pauseAnimator or stopAnimator removes the listener or clears its
                // reference.
                animator.setStartDelay(COOLDOWN_MS);
                animator.start();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
