/*
 * Places children left to right and wraps to a new row when the next child would pass the content
 * width. onMeasure does all the arithmetic: it counts the wrapped rows, decides whether the layout
 * is collapsed, and stores each placed child's final rectangle in childBounds, with padding and
 * margins included. onLayout then only copies those rectangles onto the children. A child that
 * gets no rectangle is laid out with zero size: a gone view, a tag cut off while collapsed, or the
 * toggle when every tag fits. Every child must carry MarginLayoutParams, which the layout-param
 * overrides produce.
 */
package com.soldaren.wallpaper.widget.flowlayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 流式布局：子 View 从左到右排，排不下换行。
 * setMaxLines 限制收起时的行数（小于等于 0 不限）；有“展开/收起”按钮（setExpendView）时，
 * 超出行数的收起状态把按钮放在最后一行末尾，展开状态放在所有标签之后。
 */
public class FlowLayout extends ViewGroup {
    /**
     * Zero or negative means no row limit. The default is -1, so nothing is collapsed until
     * setMaxLines is given a positive value.
     */
    private int maxLines = -1;
    /**
     * Matters only when the tags need more rows than maxLines: true lays out every tag, and false
     * cuts them off at maxLines.
     */
    private boolean expend = false;
    private View expendView;
    /**
     * Keyed by view identity and rebuilt on every measure pass, so onLayout always reads the
     * result of the latest onMeasure.
     */
    private final Map<View, Rect> childBounds = new IdentityHashMap<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    public void expend(boolean expend) {
        this.expend = expend;
        requestLayout();
    }

    public boolean isExpend() {
        return expend;
    }

    /**
     * 作为最后一个子 View 的展开/收起按钮，null 表示没有
     */
    protected void setExpendView(View expendView) {
        this.expendView = expendView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width has no bound, so every tag then stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        // Children must be measured before their measured sizes are read below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        List<View> tags = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != expendView && child.getVisibility() != GONE) {
                tags.add(child);
            }
        }
        // Example: maxLines 2 and tags that wrap into 3 rows give true. maxLines 0 always gives
        // false, so no limit applies and the toggle is never placed.
        boolean hasMoreLines = countLines(tags, maxWidth) > maxLines && maxLines > 0;
        boolean limited = hasMoreLines && !expend;
        int footerWidth = expendView == null ? 0 : widthWithMargin(expendView);

        childBounds.clear();
        int x = 0;
        int y = 0;
        int line = 1;
        int lineHeight = 0;
        int usedWidth = 0;
        for (View tag : tags) {
            int w = widthWithMargin(tag);
            int h = heightWithMargin(tag);
            // The x > 0 test lets a tag wider than the row take an empty row by itself, instead of
            // leaving an empty row before it.
            if (x > 0 && x + w > maxWidth) {
                // While collapsed, reaching maxLines stops placement. The remaining tags get no
                // bounds and are hidden in onLayout.
                if (limited && line >= maxLines) {
                    break;
                }
                line++;
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            // 收起时最后一行要给按钮留出位置
            if (limited && line == maxLines && x + w + footerWidth > maxWidth && x > 0) {
                // Example: row width 300, tags 120 wide, toggle 60, maxLines 1. The second tag
                // fits because 120 + 120 + 60 = 300 is not over 300. The third tag would wrap,
                // which ends the loop, and the toggle then lands at x 240.
                break;
            }
            childBounds.put(tag, place(tag, x, y));
            x += w;
            usedWidth = Math.max(usedWidth, x);
            lineHeight = Math.max(lineHeight, h);
        }
        // The toggle is placed only when the tags need more rows than maxLines, whether collapsed
        // or expanded. It goes after the last placed tag and moves to a new row if it does not fit
        // there.
        if (expendView != null && hasMoreLines) {
            if (x > 0 && x + footerWidth > maxWidth) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            childBounds.put(expendView, place(expendView, x, y));
            usedWidth = Math.max(usedWidth, x + footerWidth);
            lineHeight = Math.max(lineHeight, heightWithMargin(expendView));
        }
        // EXACTLY takes the given width; otherwise the width is the widest row plus padding. The
        // height is the last row's top plus its tallest child, then resolved against the height
        // spec.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    /**
     * Counts rows with the same wrapping rule as onMeasure but without any limit. An empty list
     * gives 0 rows, which makes hasMoreLines false.
     */
    private int countLines(List<View> tags, int maxWidth) {
        int lines = tags.isEmpty() ? 0 : 1;
        int x = 0;
        for (View tag : tags) {
            int w = widthWithMargin(tag);
            if (x > 0 && x + w > maxWidth) {
                lines++;
                x = 0;
            }
            x += w;
        }
        return lines;
    }

    /**
     * Turns a position inside the content area into child bounds by adding the padding and the
     * child's own left and top margins. The size is the measured size, without margins.
     */
    private Rect place(View child, int x, int y) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int left = getPaddingLeft() + x + lp.leftMargin;
        int top = getPaddingTop() + y + lp.topMargin;
        return new Rect(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    private static int widthWithMargin(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private static int heightWithMargin(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect rect = childBounds.get(child);
            if (rect == null) {
                // 收起时排不下的不显示
                child.layout(0, 0, 0, 0);
            } else {
                child.layout(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

    /**
     * These overrides give every child MarginLayoutParams, which the casts in place and in the
     * margin helpers rely on.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
