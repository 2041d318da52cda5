/*
 * Adds a rubber-band effect to a RecyclerView. Once the list cannot scroll further in the drag
 * direction, the whole view is translated by 0.4 of the finger movement, and on release it
 * animates back to rest. An item touch listener tracks the last raw position and decides on each
 * move whether to take over the gesture. It hands back to normal scrolling when the view is
 * dragged back past its rest position.
 */
package com.soldaren.common.ui.view.overscroll;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表到头后继续拖动时整体跟随手指移动（阻尼），松手后回弹
 */
public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    /**
     * 拖动距离换算成位移的比例
     */
    private static final float DRAG_RATIO = 0.4f;
    private static final long BOUNCE_DURATION = 250;

    private OverScrollDecoratorHelper() {
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        final boolean vertical = orientation == ORIENTATION_VERTICAL;
        // Turns off the platform edge glow so it does not show alongside the translation.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            private float lastPos = Float.NaN;
            private boolean dragging;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                float pos = vertical ? e.getRawY() : e.getRawX();
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastPos = pos;
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move with no recorded down starts from the current position, which
                        // gives a delta of 0.
                        if (Float.isNaN(lastPos)) {
                            lastPos = pos;
                        }
                        float delta = pos - lastPos;
                        lastPos = pos;
                        // 手指向后拖（delta > 0）时看能否向前滚动，反之亦然
                        int direction = delta > 0 ? -1 : 1;
                        boolean canScroll = vertical ? rv.canScrollVertically(direction) : rv.canScrollHorizontally(direction);
                        float translation = vertical ? rv.getTranslationY() : rv.getTranslationX();
                        // Takes over once dragging has started, or when the list is at its end and
                        // the finger actually moved: at the top, pulling down 50 px moves the view
                        // down 20 px.
                        if (dragging || (!canScroll && delta != 0)) {
                            dragging = true;
                            float next = translation + delta * DRAG_RATIO;
                            // 拖回原位后交还给列表滚动
                            if (translation != 0 && Math.signum(next) != Math.signum(translation)) {
                                // E.g. translation 20 and a 60 px push back give -4; the sign
                                // flips, so the view snaps to 0 and the event returns false.
                                next = 0;
                                dragging = false;
                            }
                            setTranslation(rv, vertical, next);
                            return dragging;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        lastPos = Float.NaN;
                        dragging = false;
                        // Up and cancel reset tracking and animate any leftover translation back
                        // to 0 over 250 ms.
                        bounceBack(rv, vertical);
                        break;
                    default:
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                // Events that arrive after interception come here and run through the same
                // tracking logic.
                onInterceptTouchEvent(rv, e);
                // When a move ends the drag, a copy of it relabelled ACTION_DOWN is handed to the
                // RecyclerView itself, and the copy is recycled afterwards.
                if (!dragging && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    MotionEvent down = MotionEvent.obtain(e);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    rv.onTouchEvent(down);
                    down.recycle();
                }
            }
        });
    }

    private static void setTranslation(View view, boolean vertical, float value) {
        if (vertical) {
            view.setTranslationY(value);
        } else {
            view.setTranslationX(value);
        }
    }

    private static void bounceBack(View view, boolean vertical) {
        if ((vertical ? view.getTranslationY() : view.getTranslationX()) == 0) {
            return;
        }
        if (vertical) {
            view.animate().translationY(0).setDuration(BOUNCE_DURATION).start();
        } else {
            view.animate().translationX(0).setDuration(BOUNCE_DURATION).start();
        }
    }
}
