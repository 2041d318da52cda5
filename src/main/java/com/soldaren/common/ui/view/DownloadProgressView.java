/*
 * Draws a circular progress ring: setProgress clamps the value to 0–100 and requests a redraw, and
 * onDraw strokes a full ring and then a round-capped arc over it. The stroke width scales with the
 * view's smaller side, and the oval is inset by that width so the stroke stays inside the bounds.
 */
package com.soldaren.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环下载进度：灰色底环上按百分比画出白色进度弧
 */
public class DownloadProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * @param progress 0 - 100
     */
    public void setProgress(long progress) {
        // For example, 150 becomes 100 and -5 becomes 0.
        this.progress = (int) Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 120x120 view gives a 10px stroke; an 18px view gives 1.5 and is raised to the 2px
        // floor.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0x66FFFFFF);
        canvas.drawOval(oval, paint);
        paint.setColor(Color.WHITE);
        // Starts at -90 degrees (twelve o'clock) and sweeps clockwise; progress 25 sweeps 90
        // degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
