/*
 * Shrinks a view and moves its center onto another view's center, both at once over DURATION (500
 * ms). The final frame stays in place.
 */
package com.soldaren.wallpaper.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 把一个视图缩小着移到另一个视图的位置（如弹窗收进标题栏的图标）
 */
public class AnimToViewUtil {
    private static final long DURATION = 500;

    private AnimToViewUtil() {
    }

    /**
     * @param startOffset 动画开始前的延迟，毫秒
     */
    public static void start(View view, View target, long startOffset, Animation.AnimationListener listener) {
        int[] from = new int[2];
        int[] to = new int[2];
        view.getLocationOnScreen(from);
        target.getLocationOnScreen(to);
        // 以两个视图的中心计算位移
        float dx = to[0] + target.getWidth() / 2f - (from[0] + view.getWidth() / 2f);
        float dy = to[1] + target.getHeight() / 2f - (from[1] + view.getHeight() / 2f);
        // In that example, scaleX is 40 / 200 = 0.2. A size of zero gives 0 instead of dividing by
        // zero.
        float scaleX = view.getWidth() > 0 ? (float) target.getWidth() / view.getWidth() : 0f;
        float scaleY = view.getHeight() > 0 ? (float) target.getHeight() / view.getHeight() : 0f;

        AnimationSet set = new AnimationSet(true);
        // The scale pivots on the view's own center, so the shrink stays centered while the
        // translate moves it.
        set.addAnimation(new ScaleAnimation(1f, scaleX, 1f, scaleY,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new TranslateAnimation(0, dx, 0, dy));
        set.setDuration(DURATION);
        set.setStartOffset(startOffset);
        // Only the drawn frame stays at the end. The view's layout position and size do not
        // change.
        set.setFillAfter(true);
        set.setAnimationListener(listener);
        view.startAnimation(set);
    }
}
