/*
 * Routes each touch to registered dispatchers before its own children. dispatchTouchEvent offers
 * the event to every dispatcher in list order, and DispatchChildLayout is one such dispatcher,
 * shifting coordinates into its own space. The first dispatcher that returns true consumes the
 * event, and the normal RelativeLayout dispatch is skipped. When a loading-ad view is set and is
 * not visible, the list is cleared on ACTION_DOWN. On ACTION_UP or ACTION_CANCEL it is offered the
 * event once and then cleared, so dispatchers added during one gesture don't carry over to the
 * next.
 */
package com.soldaren.wallpaper.ui.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件分发容器
 */
public class DispatchContainerLayout extends RelativeLayout {

    /**
     * Ordered, so earlier dispatchers get the first chance to consume. add does no duplicate
     * check.
     */
    private final List<IEventDispatcher> dispatchers = new ArrayList<>();

    private View loadingAdContainer;

    public DispatchContainerLayout(Context context) {
        super(context);
    }

    public DispatchContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addEventDispatcher(IEventDispatcher eventDispatcher) {
        if (dispatchers != null) {
            dispatchers.add(eventDispatcher);
        }
    }

    public void clearEventDispatcher() {
        if (dispatchers != null) {
            dispatchers.clear();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // With no loading-ad view set, this block is skipped, so touches never clear the list and
        // it keeps receiving every event.
        if (loadingAdContainer != null && loadingAdContainer.getVisibility() != VISIBLE) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: // 按下，清空之前缓存的事件分发器
                    clearEventDispatcher();
                    break;
                case MotionEvent.ACTION_UP: // 松开或者
                case MotionEvent.ACTION_CANCEL: // 取消时，事件分发并清空事件分发器
                    if (dispatchers != null) {
                        for (IEventDispatcher dispatcher : dispatchers) {
                            if (dispatcher != null && dispatcher.onDispatch(ev)) {
                                break; // 某一个拦截处理了，跳出循环
                            }
                        }
                        clearEventDispatcher();
                    }
                    break;
            }
        }

        // 是否被 childLayout 拦截，被拦截事件不继续向下分发，拦截但没处理事件，默认不处理，然后向下分发事件
        if (dispatchers != null) {
            // After an UP or CANCEL handled above, the list is already empty, so this loop does
            // nothing and the event goes on to the children.
            for (IEventDispatcher dispatcher : dispatchers) {
                if (dispatcher != null && dispatcher.onDispatch(ev)) {
                    return true;
                }
            }
        }

        // Any exception thrown by the normal dispatch is swallowed and reported as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    public void removeEventDispatcher(IEventDispatcher eventDispatcher) {
        if (dispatchers != null) {
            dispatchers.remove(eventDispatcher);
        }
    }

    public void setLoadingAdContainer(View loadingAdContainer) {
        this.loadingAdContainer = loadingAdContainer;
    }

    public interface IEventDispatcher {

        boolean onDispatch(MotionEvent ev);
    }
}
