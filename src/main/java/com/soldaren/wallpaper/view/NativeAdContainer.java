/*
 * Wraps the SDK's native ad container so that touches can be limited to chosen child views.
 * Callers register views with addDispatcherView; dispatchTouchEvent then tests each event against
 * their bounds and passes it on to the normal dispatch only when it falls inside one. If no views
 * are registered, or after clearDispatcherView, every event is dispatched as usual.
 */
package com.soldaren.wallpaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.soldaren.common.ad.DDLog;

import java.util.ArrayList;
import java.util.List;

public class NativeAdContainer extends com.qq.e.ads.nativ.widget.NativeAdContainer {
    private static final String TAG = NativeAdContainer.class.getSimpleName();
    /**
     * Created lazily on the first add; while null or empty, touch filtering is off.
     */
    private List<View> dispatcherViews = null;

    public NativeAdContainer(Context context) {
        super(context);
    }

    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 点击点是否在视图内
     */
    private boolean isTouchOnView(MotionEvent event, View targetView) {
        // A null target counts as a miss.
        if (targetView != null) {
            // 累加父视图相对本容器的偏移
            ViewGroup parent = (ViewGroup) targetView.getParent();
            // The event's coordinates are relative to this container, but getLeft and getTop are
            // relative to the view's direct parent, so the offsets of every ancestor up to this
            // container are summed. Example: a view at left 10 inside a parent at left 20 matches
            // x from 30 to its right plus 20.
            int parentLeft = 0, parentTop = 0;
            while (parent != null && parent != NativeAdContainer.this) {
                parentLeft += parent.getLeft();
                parentTop += parent.getTop();
                parent = (ViewGroup) parent.getParent();
            }

            // 判断点击点是否在视图范围内
            float x = event.getX();
            float y = event.getY();

            DDLog.d(TAG, "view: l: " + targetView.getLeft() + " r: " + targetView.getRight() + " t: " + targetView.getTop() + " b: " + targetView.getBottom());
            // All four edges are inclusive, so a touch exactly on a border counts as inside.
            if (x >= targetView.getLeft() + parentLeft
                    && x <= targetView.getRight() + parentLeft
                    && y >= targetView.getTop() + parentTop
                    && y <= targetView.getBottom() + parentTop) {
                return true;
            }
        }
        return false;
    }

    /**
     * 新增分发视图，点击在这些视图内时才分发事件
     */
    public void addDispatcherView(View view) {
        if (dispatcherViews == null) {
            dispatcherViews = new ArrayList<>();
        }
        // Null and already-registered views are skipped, so each view is held once.
        if (view != null && !dispatcherViews.contains(view)) {
            dispatcherViews.add(view);
        }
    }

    /**
     * 清除所有分发视图
     */
    public void clearDispatcherView() {
        if (dispatcherViews != null && !dispatcherViews.isEmpty()) {
            dispatcherViews.clear();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DDLog.d(TAG, "ev x: " + ev.getX() + " y: " + ev.getY());
        // Every event of a gesture, not only the first, is tested against the registered views.
        if (dispatcherViews != null && dispatcherViews.size() > 0) {
            boolean res = false;
            for (View dv : dispatcherViews) {
                if (isTouchOnView(ev, dv)) {
                    res = true;
                    break;
                }
            }

            // Outside all registered views the event is not dispatched at all and false is
            // returned; inside one, the result of the normal dispatch is returned.
            return res && super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
