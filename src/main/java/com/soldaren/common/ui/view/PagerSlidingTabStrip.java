/*
 * Tab strip bound to a ViewPager: setViewPager registers a page listener, and notifyDataSetChanged
 * builds one TextView per page from getPageTitle, each calling setCurrentItem on click. The
 * listener's onPageScrolled stores the current position and fraction, scrolls the strip and
 * triggers onDraw, which draws the indicator between the current and next tab; onPageSelected
 * recolors the tabs. notifyDataSetChanged reads pager, so setViewPager must come first, and
 * setShouldExpand rebuilds only once a pager is set.
 */
package com.soldaren.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与 ViewPager 联动的标签栏：标签文字取 Adapter 的 getPageTitle，点击切换页面，
 * 选中的标签加深文字颜色，底部指示条随翻页滑动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private static final int TEXT_COLOR = 0xFF999DA7;
    private static final int SELECTED_TEXT_COLOR = 0xFF2C2E34;
    private static final int INDICATOR_COLOR = 0xFF22D587;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * Page whose tab the indicator starts from; together with currentOffset it places the
     * indicator mid-swipe.
     */
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the swipe toward the next page, taken from onPageScrolled.
     */
    private float currentOffset;
    private boolean shouldExpand;
    private int indicatorHeight;
    // 指示条两端各自比标签缩进的距离
    private int indicatorWidthPadding;
    private final int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the tabs container stretch to the strip width when the tabs are narrower, which
        // weighted tabs need.
        setFillViewport(true);
        // HorizontalScrollView is a ViewGroup, which skips onDraw by default, and the indicator is
        // drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        tabPadding = dp(12);
        indicatorPaint.setColor(INDICATOR_COLOR);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * true：标签平分整个宽度
     */
    public void setShouldExpand(boolean shouldExpand) {
        // Takes effect on rebuild, because notifyDataSetChanged chooses the layout params for each
        // tab.
        this.shouldExpand = shouldExpand;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setIndicatorWidthPadding(int indicatorWidthPadding) {
        this.indicatorWidthPadding = indicatorWidthPadding;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        if (pager.getAdapter() == null) {
            // Fails early, because notifyDataSetChanged reads the titles and count from the
            // adapter.
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * 按 Adapter 当前的页面重建标签
     */
    public void notifyDataSetChanged() {
        // All tabs are rebuilt, so calling this after the adapter changes keeps tabs and pages
        // aligned.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // position is a final copy of i, so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // Expanded tabs get zero width and weight 1, which splits the width equally; otherwise
            // each tab wraps its text plus 12dp padding on each side.
            LinearLayout.LayoutParams lp = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, lp);
        }
        // The offset resets to 0, so the indicator sits under the current tab until the next
        // scroll.
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        updateTabStyles(currentPosition);
    }

    private void updateTabStyles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // Every child is a TextView created in notifyDataSetChanged, which makes the cast
            // below hold.
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == selected);
            ((TextView) tab).setTextColor(i == selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when the indicator height is zero or no tab exists yet for the current
        // position.
        if (indicatorHeight <= 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Example: the current tab spans 0–100 and the next spans 100–180; an offset of 0.5 gives
        // left 50 and right 140, before indicatorWidthPadding trims each end.
        if (currentOffset > 0 && currentPosition + 1 < tabsContainer.getChildCount()) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        int height = getHeight();
        // The indicator runs along the bottom edge and is indicatorHeight pixels tall.
        canvas.drawRect(left + indicatorWidthPadding, height - indicatorHeight, right - indicatorWidthPadding, height, indicatorPaint);
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // Example: a tab with left 200 and width 100, at offset 0 in a 400-wide strip,
                // scrolls to 200 - 150 = 50, which centers it; as the offset grows, the target
                // slides by that share of the tab width.
                View tab = tabsContainer.getChildAt(position);
                // 让当前标签尽量居中
                smoothScrollTo(tab.getLeft() + (int) (tab.getWidth() * positionOffset) - (getWidth() - tab.getWidth()) / 2, 0);
            }
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Text colors change only on selection, while the indicator moves continuously during
            // the swipe.
            updateTabStyles(position);
        }
    };
}
