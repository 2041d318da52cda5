/*
 * PopupWindow base that can dim its host activity. After showAtLocation or the four-argument
 * showAsDropDown, if isDimAmount is true and the popup is showing, the activity window alpha
 * becomes 1 minus mDimAmount, and dismiss restores it to 1. mDimmed records whether dimming
 * happened, so a popup that never dimmed leaves the window alpha alone.
 */
package com.soldaren.common.ui.base.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.soldaren.common.utils.ActivityUtils;

/**
 * PopupWindow 基类：isDimAmount 为 true 时，显示期间把所在 Activity 的窗口调暗，关闭时恢复
 */
public class BasePopupWindow extends PopupWindow {
    protected Activity mActivity;
    /**
     * The default 0.5 gives a window alpha of 0.5; 0.2 would give 0.8.
     */
    private float mDimAmount = 0.5f;
    private boolean mDimmed = false;

    public BasePopupWindow(Context context) {
        super(context);
        mActivity = ActivityUtils.getActivityByContext(context);
    }

    /**
     * 调暗的程度，0 不变暗，1 全黑
     */
    public void setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
    }

    /**
     * 显示时是否调暗背后的 Activity
     */
    protected boolean isDimAmount() {
        return false;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        dimBackground();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        dimBackground();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Must run before mDimmed is reset, because setBackgroundAlpha skips restoring unless
        // mDimmed is true.
        setBackgroundAlpha(1f);
        mDimmed = false;
    }

    private void dimBackground() {
        // The isShowing check means dimming applies only when the popup actually became visible.
        if (isDimAmount() && isShowing()) {
            setBackgroundAlpha(1f - mDimAmount);
            mDimmed = true;
        }
    }

    private void setBackgroundAlpha(float alpha) {
        // Restoring to 1 is skipped unless this popup dimmed, so the window alpha is changed back
        // only by a popup that changed it.
        if (mActivity == null || (alpha == 1f && !mDimmed)) {
            return;
        }
        Window window = mActivity.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }
}
