/*
 * Decides for each gesture whether the parent view may intercept touches, and always passes the
 * event on to RecyclerView's normal dispatch afterwards. ACTION_DOWN records the start point and
 * blocks the parent. Once a move passes the touch slop, a mostly vertical drag that has not
 * already been judged horizontal releases the parent. A horizontal drag keeps the parent blocked
 * unless end-point intercept is enabled and the list cannot scroll any further in the drag
 * direction. Up and cancel release the parent again, and the horizontalScroll flag set during a
 * drag stays readable until the next down.
 */
package com.soldaren.wallpaper.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * 嵌在可滑动父布局里的横向列表：横向拖动时不让父布局拦截；
 * setEnableEndPointParentIntercept(true) 后，拖到头（或尾）再继续拖，交给父布局处理。
 */
public class HorizontalRecyclerView extends RecyclerView {
    /**
     * Distance in pixels a finger must move from the down point before a move counts as horizontal
     * or vertical.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean horizontalScroll;
    private boolean enableEndPointParentIntercept;

    public HorizontalRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableEndPointParentIntercept(boolean enable) {
        this.enableEndPointParentIntercept = enable;
    }

    /**
     * 最近一次拖动是否是横向的
     */
    public boolean isHorizontalScroll() {
        return horizontalScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                horizontalScroll = false;
                disallowParent(parent, true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Moves inside the slop change nothing, so the parent stays blocked as it was set
                // on down.
                if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    break;
                }
                // Once horizontalScroll is set it sticks for the rest of the gesture, so a later
                // drift with a larger dy does not hand the drag back to the parent.
                if (Math.abs(dy) > Math.abs(dx) && !horizontalScroll) {
                    disallowParent(parent, false);
                } else {
                    horizontalScroll = true;
                    // 手指向右拖看的是前面的，到头时不能再向左滚
                    boolean atEnd = dx > 0 ? !canScrollHorizontally(-1) : !canScrollHorizontally(1);
                    disallowParent(parent, !(enableEndPointParentIntercept && atEnd));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                disallowParent(parent, false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private static void disallowParent(ViewParent parent, boolean disallow) {
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
