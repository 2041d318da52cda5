/*
 * Shows a caller-supplied view in a popup attached to the bottom of an activity's window,
 * configured through a fluent Builder. The Builder collects the activity, content view, height,
 * dim flag and floating flag. build wraps the Builder in a popup, and show inflates a root layout,
 * gives a bottom-aligned container the screen width and the chosen height, puts the content inside
 * it and displays the window. The popup keeps a reference to the builder rather than copying its
 * fields, so builder changes made after build and before show still take effect.
 */
package com.soldaren.wallpaper.view.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.soldaren.common.ui.base.popup.BasePopupWindow;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.utils.CommonUtils;

public class BottomPopupWindow extends BasePopupWindow {

    /**
     * Read at show time for every setting; isDimAmount and setContentView also go through it.
     */
    protected Builder builder;
    private RelativeLayout rootLayout;
    private FrameLayout contentContainer;

    protected BottomPopupWindow(Builder builder) {
        super(builder.activity);
        this.builder = builder;
    }

    @Override
    protected boolean isDimAmount() {
        return builder != null && builder.isDimAmount;
    }

    @Override
    public void setContentView(View contentView) {
        if (builder != null)
            builder.contentView = contentView;
    }

    public void show() {
        if (builder != null && builder.activity != null) {
            rootLayout = (RelativeLayout) View.inflate(builder.activity,
                    R.layout.wallpaperdd_bottom_popupwindow, null);
            contentContainer = rootLayout.findViewById(R.id.content_parent_fl);

            // A height of zero or less means the content is measured first. For example, the
            // default height of 0 with content measuring 480px makes builder.height 480, and that
            // value is kept for later calls. The content view must already be set, because it is
            // dereferenced here and when it is added below.
            if (builder.height <= 0) {
                CommonUtils.advanceMeasureView(builder.contentView);
                builder.height = builder.contentView.getMeasuredHeight();
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ScreenUtils.getScreenWidth(), builder.height);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentContainer.setLayoutParams(params);

            // The content fills the container, so the container's layout params alone decide the
            // content's size.
            contentContainer.addView(builder.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Taps that reach the root layout rather than being consumed by the content dismiss
            // the popup.
            rootLayout.setOnClickListener(v -> dismiss());

            super.setContentView(rootLayout);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

            // When floating, which is the default, the window covers the full height, so the empty
            // root area above the container is on screen and can be tapped to dismiss. Otherwise
            // the window is exactly the content's height.
            if (builder.hasFloating) {
                setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                setHeight(builder.height);
            }

            setTouchable(true);
            setFocusable(true);
            setOutsideTouchable(false);
            // An empty ColorDrawable is transparent, so only the inflated layouts are visible.
            setBackgroundDrawable(new ColorDrawable());

            setAnimationStyle(R.style.Common_Animation_PopupWindow_Bottom);

            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // The popup is shown only when a window and decor view exist. Any exception from
            // showAtLocation is printed and swallowed, leaving the popup unshown.
            if (builder.activity.getWindow() != null && builder.activity.getWindow().getDecorView() != null) {
                try {
                    showAtLocation(builder.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class Builder {
        public View contentView;//需要显示的内容
        public int height;
        public Activity activity;
        public boolean isDimAmount = true;
        public boolean hasFloating;

        public Builder(@NonNull Activity activity) {
            this.activity = activity;
            // Floating is on by default, so a full-height window is used unless setFloating(false)
            // is called.
            this.hasFloating = true;
        }

        public BottomPopupWindow build() {
            BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(this);
            return bottomPopupWindow;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setDimAmount(boolean dimAmount) {
            this.isDimAmount = dimAmount;
            return this;
        }

        public Builder setFloating(boolean hasFloating) {
            this.hasFloating = hasFloating;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Builds and shows in one step. The popup is not returned, so the caller has no handle
         * with which to dismiss it.
         */
        public void show() {
            BottomPopupWindow popupWindow = build();
            popupWindow.show();
        }
    }
}
