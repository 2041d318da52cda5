/*
 * An image span centred on the text's vertical middle. getSize widens the line metrics so the
 * image fits around that middle, and draw offsets the drawable from the baseline to the same
 * middle, whatever alignment was passed to the constructor.
 */
package com.soldaren.common.ui.view.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的图片 span
 */
public class MiddleImageSpan extends ImageSpan {
    /**
     * verticalAlignment 传给 ImageSpan；绘制时总是按文字行居中
     */
    public MiddleImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        int height = d.getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int textCenter = (pfm.descent + pfm.ascent) / 2;
            // The line grows only when the image is taller than the text. Example: ascent -40 and
            // descent 10 put the centre at -15. A 60px image needs -45 to 15, so ascent becomes
            // -45 and descent becomes 15.
            fm.ascent = Math.min(pfm.ascent, textCenter - height / 2);
            fm.descent = Math.max(pfm.descent, textCenter + height / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // bounds.right is used as the advance width, so the drawable's bounds must be set before
        // the span is measured.
        return d.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 基线 y 加上文字中线的偏移即为文字中心
        int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
