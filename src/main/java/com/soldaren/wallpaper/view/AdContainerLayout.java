/*
 * Filters touches on a RelativeLayout that holds ad content. Callers register dispatcher views
 * with addDispatcherView, and from then on dispatchTouchEvent forwards an event to the children
 * only if its coordinates fall inside a registered view's bounds. Up and cancel events are always
 * forwarded. Before any registration, or after clearDispatcherView empties the list, every event
 * is dispatched normally. The list is created on first registration, and clearing it empties it
 * without discarding it, so both the null and the empty state fall through to ordinary dispatch.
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

/**
 * Touch filter for ad content. Once dispatcher views are registered, only events that land inside
 * one of them reach the children. All other events, except up and cancel, are dropped.
 */
public class AdContainerLayout extends RelativeLayout {
    private static final String logTag = AdContainerLayout.class.getSimpleName();
    private List<View> dispatcherViews = null;

    public AdContainerLayout(Context context) {
        super(context);
    }

    public AdContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Compares the event's coordinates, which are relative to this layout, with the view's left,
     * top, right and bottom, which are relative to that view's parent, so the two match up when
     * the view is a direct child. The test is inclusive on every edge: for a view with left 10 and
     * right 50, x = 50 still counts as inside.
     */
    private boolean isEventInView(MotionEvent ev, View view) {
        if (view == null) {
            return false;
        }
        boolean isInView = false;

        float x = ev.getX();
        float y = ev.getY();
        DDLog.d(logTag, "view: l: " + view.getLeft() + " r: " + view.getRight() + " t: " + view.getTop() + " b: " + view.getBottom());
        if (x >= view.getLeft() && x <= view.getRight() && y >= view.getTop() && y <= view.getBottom()) {
            isInView = true;
        }

        return isInView;
    }

    public void addDispatcherView(View view) {
        if (dispatcherViews == null) {
            dispatcherViews = new ArrayList<>();
        }
        // Null views and views already in the list are skipped, so a view registered twice is
        // checked only once per event.
        if (view != null && !dispatcherViews.contains(view)) {
            dispatcherViews.add(view);
        }
    }

    public void clearDispatcherView() {
        if (dispatcherViews == null || dispatcherViews.isEmpty()) {
            return;
        }
        dispatcherViews.clear();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DDLog.d(logTag, "ev x: " + ev.getX() + " y: " + ev.getY());

        if (dispatcherViews == null) {
            return super.dispatchTouchEvent(ev);
        } else if (dispatcherViews.size() > 0) {
            int action = ev.getActionMasked();
            // These pass regardless of position, so a child that received the matching down still
            // sees its gesture end.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                return super.dispatchTouchEvent(ev);
            }
            for (View view : dispatcherViews) {
                if (isEventInView(ev, view)) {
                    return super.dispatchTouchEvent(ev);
                }
            }
            // A down outside every registered view returns false, which tells the parent this
            // layout did not handle the gesture, so the later events of that gesture are generally
            // not delivered here.
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
