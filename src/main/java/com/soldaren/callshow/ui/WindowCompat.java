/*
 * Wraps WindowManager to add one view as a floating system window and to remove it again. Size,
 * gravity and flags are set through chained setters and take effect only on the next show, which
 * builds fresh LayoutParams from them and adds the view through addViewSafely. The showing flag is
 * set before the add is tried, and is cleared by dismiss or by a fully failed add.
 */
package com.soldaren.callshow.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 封装系统弹窗
 */
public class WindowCompat {
    /**
     * addViewSafely looks for these substrings in the exception text to pick a replacement window
     * type.
     */
    private static final String PERMISSION_WINDOW_TYPE_MSG = "permission denied for window type";
    private static final String PERMISSION_THIS_WINDOW_TYPE_MSG = "permission denied for this window type";

    private boolean showing = false;
    private WindowManager windowManager = null;
    private View view;
    private WindowManager.LayoutParams layoutParams = null;

    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    private int gravity = Gravity.CENTER;
    private int flags;

    private Context context;

    public WindowCompat(Context context) {
        this.context = context;
        flags = getDefaultFlags();
    }

    /**
     * These defaults apply until setFlags replaces them.
     */
    private int getDefaultFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return 218104576;
        } else {
            return 16778624;
        }
    }

    /**
     * On failure, the exception text selects another window type. Any partially added view is
     * removed, then the add is retried. If that retry fails, one last attempt is made with the
     * same parameters. All errors are logged, and showing is cleared if every attempt fails.
     */
    private void addViewSafely() {
        try {
            windowManager.addView(view, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            // 权限层级不够，再来一遍
            try {
                // Only the exception's toString text is checked; text matching neither message
                // keeps the original type for the retry.
                if (e.toString().contains(PERMISSION_WINDOW_TYPE_MSG)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                    }
                } else if (e.toString().contains(PERMISSION_THIS_WINDOW_TYPE_MSG)) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
                try {
                    windowManager.removeViewImmediate(view);
                } catch (Exception rmvError) {
                    rmvError.printStackTrace();
                }
                windowManager.addView(view, layoutParams);
            } catch (Exception e1) {
                e1.printStackTrace();
                try {
                    windowManager.addView(view, layoutParams);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    showing = false;
                }
            }
        }
    }

    /**
     * Does nothing when not showing. showing is cleared before the removal, so even if
     * removeViewImmediate throws, the window counts as dismissed and a later show can add the view
     * again.
     */
    public void dismiss() {
        try {
            if (!showing) {
                return;
            }
            showing = false;

            if (windowManager != null && view != null) {
                windowManager.removeViewImmediate(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        return showing;
    }


    public WindowCompat setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public WindowCompat setGravity(int mGravity) {
        gravity = mGravity;
        return this;
    }

    /**
     * Takes pixels or a LayoutParams size constant; UiManager passes the screen's short and long
     * sides.
     */
    public WindowCompat setSize(int w, int h) {
        height = h;
        width = w;
        return this;
    }

    /**
     * Does nothing while already showing, so the view passed then is ignored. The WindowManager is
     * fetched once from the stored context and reused. The window type is TYPE_APPLICATION_OVERLAY
     * on API 26+ and TYPE_SYSTEM_ALERT below, with a transparent format and locked to portrait.
     */
    public WindowCompat show(View view) {
        if (!showing) {
            showing = true;
            this.view = view;

            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);

            layoutParams = new WindowManager.LayoutParams();
            layoutParams.packageName = context.getPackageName();
            layoutParams.flags = flags;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            layoutParams.format = PixelFormat.TRANSPARENT;
            layoutParams.gravity = gravity;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            layoutParams.width = width;
            layoutParams.height = height;

            addViewSafely();
        }
        return this;
    }
}
