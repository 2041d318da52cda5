package com.soldaren.wallpaper.ui.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DispatchChildLayout extends FrameLayout implements DispatchContainerLayout.IEventDispatcher {

    public DispatchChildLayout(Context context) {
        super(context);
    }

    public DispatchChildLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchChildLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onDispatch(MotionEvent event) {
        // Shifts the event from parent coordinates into this layout's own by subtracting its
        // position. A touch at x 300 on a child placed at x 100 arrives as x 200. The event object
        // is shifted back afterwards, so later readers see the original location.
        float dx = getX(), dy = getY();
        event.offsetLocation(-dx, -dy);
        boolean handled = dispatchTouchEvent(event);
        event.offsetLocation(dx, dy);
        return handled;
    }
}
