/*
 * Catches touches on a RelativeLayout, except over views registered with addDispatcherView.
 * dispatchTouchEvent never passes events to its children. It returns false when the touch falls
 * inside a registered view, so the event is left unconsumed here, and returns true for every other
 * touch. Registered views cannot be removed.
 */
package com.soldaren.wallpaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.soldaren.common.ad.DDLog;

import java.util.ArrayList;
import java.util.List;

public class RewardAdContainer extends RelativeLayout {
    private static final String TAG = RewardAdContainer.class.getSimpleName();
    private List<View> dispatcherViews = null;

    public RewardAdContainer(Context context) {
        super(context);
    }

    public RewardAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 点击点是否在视图内
     */
    private boolean isTouchOnView(MotionEvent event, View targetView) {
        if (targetView != null) {
            // 判断点击点是否在视图范围内
            float x = event.getX();
            float y = event.getY();

            DDLog.d(TAG, "view: l: " + targetView.getLeft() + " r: " + targetView.getRight() + " t: " + targetView.getTop() + " b: " + targetView.getBottom());
            // Bounds are compared without adding any ancestor offsets, so they only line up with
            // the event coordinates for direct children of this container; edges are inclusive.
            if (x >= targetView.getLeft()
                    && x <= targetView.getRight()
                    && y >= targetView.getTop()
                    && y <= targetView.getBottom()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 新增视图，点击在这些视图内时不消费事件
     */
    public void addDispatcherView(View view) {
        if (dispatcherViews == null) {
            dispatcherViews = new ArrayList<>();
        }
        if (view != null && !dispatcherViews.contains(view)) {
            dispatcherViews.add(view);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DDLog.d(TAG, "ev x: " + ev.getX() + " y: " + ev.getY());
        if (dispatcherViews != null && dispatcherViews.size() > 0) {
            for (View dv : dispatcherViews) {
                if (isTouchOnView(ev, dv)) {
                    // Returning false leaves the event unconsumed, so the parent can offer it to
                    // other views.
                    return false;
                }
            }
        }
        // Reached with no registered views or a touch outside them; the event is consumed here and
        // children never receive it.
        return true;
    }
}
