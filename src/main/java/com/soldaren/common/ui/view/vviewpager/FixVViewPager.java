/*
 * A ViewPager turned vertical. VerticalTransformer moves each page from the horizontal slot
 * ViewPager gives it into a vertical one. swapXY maps touch coordinates so that a vertical drag
 * looks like a horizontal drag to ViewPager's own scroll logic. When canScroll is false, both
 * touch paths return false.
 */
package com.soldaren.common.ui.view.vviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soldaren.common.ui.view.FixViewPager;

/**
 * 竖直翻页的 ViewPager：页面按竖直方向排列，触摸事件交换 x/y 后交给 ViewPager 处理；
 * setCanScroll(false) 后只能通过 setCurrentItem 换页
 */
public class FixVViewPager extends FixViewPager {
    private boolean canScroll = true;

    public FixVViewPager(Context context) {
        this(context, null);
    }

    public FixVViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping a second time restores the original coordinates, so children that later receive
        // this event see the real touch point.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(swapXY(ev));
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            return ev;
        }
        // Each coordinate is scaled to the other axis, so the point stays inside the view.
        // Example: in a 1080x1920 view, a touch at (100, 1440) becomes about (810, 178).
        float newX = ev.getY() / height * width;
        float newY = ev.getX() / width * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    /**
     * 抵消 ViewPager 的水平位移，改为竖直位移
     */
    private static class VerticalTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // ViewPager already shifts a page by position times width. This cancels that shift and
            // moves the page by position times height instead, so position 1 sits one page below.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        }
    }
}
