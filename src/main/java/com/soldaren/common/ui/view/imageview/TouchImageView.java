/*
 * Image view that zooms and pans its image through one Matrix, with zoom kept between 1 and 3
 * times the base size. resetZoom builds the base matrix (cover or contain, centred) and runs
 * whenever the drawable, the size or the fit mode changes. Pinch, double tap and drag then
 * post-multiply that matrix, and each change ends in fixTranslation, which clamps the edges or
 * centres a smaller axis before applying the matrix. Touches go first to the internal listener; a
 * listener set by the caller only sees the events afterwards.
 */
package com.soldaren.common.ui.view.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 可双指缩放、拖动、双击放大的 ImageView
 * fitScale 为 true 时图像铺满 View（超出部分裁掉，可拖动查看），为 false 时完整显示在 View 内。
 * setOnTouchListener 设置的监听器在本 View 处理完触摸后被调用，其返回值不影响缩放。
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 3f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private boolean zoomEnabled = true;
    private boolean fitScale = true;
    // 相对初始大小的缩放倍数
    private float zoom = 1f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private GestureDetector.OnDoubleTapListener userDoubleTapListener;
    private OnTouchListener userTouchListener;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (userDoubleTapListener != null) {
                    return userDoubleTapListener.onSingleTapConfirmed(e);
                }
                // With no user listener, a confirmed single tap is delivered as a normal click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A user listener returning true from onDoubleTap replaces the built-in zoom
                // toggle.
                if (userDoubleTapListener != null && userDoubleTapListener.onDoubleTap(e)) {
                    return true;
                }
                if (!zoomEnabled) {
                    return false;
                }
                // Toggles: any zoom above the base resets, otherwise it zooms 2x about the tap
                // point.
                if (zoom > 1f) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return userDoubleTapListener != null && userDoubleTapListener.onDoubleTapEvent(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!zoomEnabled) {
                    return false;
                }
                // Scroll distances are the finger movement reversed, so negating them makes the
                // image follow the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                fixTranslation();
                return true;
            }
        });
        // Registered through super because this class's setOnTouchListener only stores the
        // caller's listener.
        super.setOnTouchListener(touchListener);
    }

    private final OnTouchListener touchListener = new OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (zoomEnabled) {
                scaleDetector.onTouchEvent(event);
            }
            // The gesture detector is fed only while no pinch is in progress, so a pinch is not
            // also read as a drag or a tap.
            if (!scaleDetector.isInProgress()) {
                gestureDetector.onTouchEvent(event);
            }
            if (userTouchListener != null) {
                userTouchListener.onTouch(v, event);
            }
            // Every event is consumed, and the user listener's return value is ignored.
            return true;
        }
    };

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        userTouchListener = l;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        userDoubleTapListener = listener;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        if (!zoomEnabled) {
            resetZoom();
        }
    }

    public void setFitScale(boolean fitScale) {
        this.fitScale = fitScale;
        resetZoom();
    }

    /**
     * 回到初始大小并居中
     */
    public void resetZoom() {
        if (matrix == null) {
            // 父类构造函数中设置图像时还未初始化
            return;
        }
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        zoom = 1f;
        matrix.reset();
        // With no drawable, no laid-out size or no intrinsic size, the matrix stays identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            // Cover uses the larger ratio and contain the smaller: view 400x800 and image 200x200
            // give 4 (800x800, shifted x by -200) or 2 (400x400, shifted y by 200).
            float scale = fitScale ? Math.max(vw / dw, vh / dh) : Math.min(vw / dw, vh / dh);
            matrix.postScale(scale, scale);
            matrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        }
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the new zoom to [1, 3] and rescales the factor to match: zoom 2.5 with factor 2
        // targets 3, so only 1.2 is applied.
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        factor = target / zoom;
        zoom = target;
        matrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
    }

    /**
     * 图像比 View 大时边缘不留空，比 View 小时居中
     */
    private void fixTranslation() {
        if (!imageRect()) {
            return;
        }
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        matrix.postTranslate(fixDelta(rect.left, rect.right, vw), fixDelta(rect.top, rect.bottom, vh));
        setImageMatrix(matrix);
    }

    private static float fixDelta(float start, float end, float size) {
        // Smaller than the view: shift so the image is centred, e.g. size 400 and image 20..320
        // shift by 30.
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        // Larger than the view: pull a gap at the start back to 0, or a gap at the end back to
        // size; otherwise no shift.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    private boolean imageRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return false;
        }
        // Maps the drawable's intrinsic bounds through the matrix into the shared rect, in content
        // coordinates.
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return true;
    }

    /**
     * 图像在该方向上还有未显示的部分时返回 true
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!imageRect()) {
            return false;
        }
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        // Allows one pixel of tolerance on each side; a negative direction asks whether the left
        // edge is still off-screen.
        return direction < 0 ? rect.left < -1 : rect.right > vw + 1;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }
}
