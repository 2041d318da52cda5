/*
 * Square view group that shows one to nine images in a grid of 1, 2 or 3 columns chosen from the
 * image count, optionally clipped to rounded corners. setIconUrls sets count, grows the pool of
 * ImageViews and loads each image with Glide. onMeasure sizes the view and its cells from count,
 * and onLayout places visible children row by row, centering the last row and the whole block.
 * Children beyond count are hidden and skipped by measure and layout.
 */
package com.soldaren.commonres.widget.gatherimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.soldaren.commonres.R;

import java.util.Collections;
import java.util.List;

/**
 * 头像：一个地址时显示单张头像，多个地址（群、圈子）时把前 9 张拼成九宫格，整体裁成圆角
 */
public class UserIconView extends ViewGroup {
    private static final int MAX_ICONS = 9;
    private static final int GAP_DP = 1;

    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    private int radius;
    /**
     * Number of visible cells, 0 to 9; measure and layout only visit children below this index.
     */
    private int count;

    public UserIconView(Context context) {
        this(context, null);
    }

    public UserIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * 圆角半径（px），等于边长一半时为圆形
     */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setIconUrls(String url) {
        // A single address gives one full-size cell, even when it is null.
        setIconUrls(Collections.<Object>singletonList(url));
    }

    /**
     * @param urls 头像地址（或 Glide 能加载的其它来源），最多取前 9 个
     */
    public void setIconUrls(List<Object> urls) {
        // ImageViews are only ever added, never removed: going from 9 images to 2 keeps 9 children
        // and hides 7.
        count = urls == null ? 0 : Math.min(MAX_ICONS, urls.size());
        while (getChildCount() < count) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(iv);
        }
        for (int i = 0; i < getChildCount(); i++) {
            ImageView iv = (ImageView) getChildAt(i);
            if (i < count) {
                iv.setVisibility(VISIBLE);
                Glide.with(getContext()).load(urls.get(i)).placeholder(R.drawable.common_icon_default_avatar_circle)
                        .error(R.drawable.common_icon_default_avatar_circle).into(iv);
            } else {
                iv.setVisibility(GONE);
            }
        }
        requestLayout();
    }

    private int columns() {
        // 0 or 1 image gives 1 column, 2 to 4 give 2, and 5 to 9 give 3.
        return count <= 1 ? 1 : count <= 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the smaller of the two resolved sizes so the view is always square.
        int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        setMeasuredDimension(size, size);
        int cell = cellSize(size);
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(spec, spec);
        }
    }

    private int cellSize(int size) {
        // The gap is 1 dp truncated to whole pixels; at density 3 a 300 px view with 3 columns
        // gets cells of (300 - 2*3) / 3 = 98 px.
        int gap = (int) (GAP_DP * getResources().getDisplayMetrics().density);
        int columns = columns();
        return (size - gap * (columns - 1)) / columns;
    }

    /**
     * 按行排列，最后一行不满时居中；行数少于列数时整体竖直居中
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = r - l;
        int columns = columns();
        int cell = cellSize(size);
        // Recomputes the gap from the actual cell size so the integer remainder goes between
        // cells: at density 3, 300 px with two 148 px cells gets a gap of 4 rather than 3.
        int gap = columns > 1 ? (size - cell * columns) / (columns - 1) : 0;
        int rows = (count + columns - 1) / columns;
        // Centers the rows vertically: 5 images in 3 columns of 98 px with gap 3 give 2 rows and
        // top = (300 - 196 - 3) / 2 = 50.
        int top = (size - rows * cell - (rows - 1) * gap) / 2;
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            int inRow = row == rows - 1 ? count - row * columns : columns;
            // The last row is centered by its own item count; in that 5-image case the fourth and
            // fifth cells start at x = 50 and x = 151.
            int left = (size - inRow * cell - (inRow - 1) * gap) / 2 + (i % columns) * (cell + gap);
            int y = top + row * (cell + gap);
            getChildAt(i).layout(left, y, left + cell, y + cell);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With radius 0 nothing is clipped; otherwise children are drawn inside a rounded
        // rectangle the size of the view, between save and restore so the clip does not outlast
        // this draw.
        if (radius > 0) {
            clipRect.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
