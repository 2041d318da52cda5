/*
 * Changes rectangles in place. It can grow one rectangle to hold another stacked below it, move a
 * rectangle's centre around a pivot, or scale a rectangle about its centre.
 */
package com.soldaren.common.utils;

import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtils {

    /**
     * a widens to b's width when it is not already wider, and its bottom grows by dis plus b's
     * height. For example, a (0,0,100,50), b 120 by 30 and dis 10 give (0,0,120,90). A null
     * argument leaves a unchanged.
     */
    public static void rectAddV(RectF a, RectF b, int dis) {
        if (a != null && b != null) {
            float l = a.left;
            float t = a.top;
            float r = a.right;
            float bm = a.bottom;
            if (a.width() <= b.width()) {
                r = l + b.width();
            }
            bm = bm + (dis + b.height());
            a.set(l, t, r, bm);
        }
    }

    /**
     * Only the centre moves around (centerX, centerY); width and height stay the same. For
     * example, centre (10,0) rotated 90 degrees about (0,0) moves to (0,10).
     */
    public static void rotateRect(RectF rect, float centerX, float centerY, float degrees) {
        final float curCenterX = rect.centerX();
        final float curCenterY = rect.centerY();

        float sin = (float) Math.sin(Math.toRadians(degrees));
        float con = (float) Math.cos(Math.toRadians(degrees));

        final float newCenterX = centerX + (curCenterX - centerX) * con - (curCenterY - centerY) * sin;
        final float newCenterY = centerY + (curCenterY - centerY) * con + (curCenterX - centerX) * sin;
        rect.offset(newCenterX - curCenterX, newCenterY - curCenterY);
    }

    /**
     * Each side moves by half the size change, so the centre stays put. For example, width 100
     * with scale 2 moves left and right out by 50 each. A scale below 1 shrinks the rectangle.
     */
    public static void scaleRect(RectF rect, float scale) {
        final float w = rect.width();
        final float h = rect.height();
        float dx = (w * scale - w) / 2;
        float dy = (h * scale - h) / 2;
        rect.left -= dx;
        rect.top -= dy;
        rect.right += dx;
        rect.bottom += dy;
    }

    public static void rectAddV(Rect a, Rect b, int dis, int verticalDis) {
        if (a != null && b != null) {
            int l = a.left;
            int t = a.top;
            int r = a.right;
            int bm = a.bottom;
            if (a.width() <= b.width()) {
                r = l + b.width();
            }
            // Adds at least verticalDis of height for b, then the gap dis.
            bm = bm + Math.max(b.height(),verticalDis) + dis;
            a.set(l, t, r, bm);
        }
    }
}
