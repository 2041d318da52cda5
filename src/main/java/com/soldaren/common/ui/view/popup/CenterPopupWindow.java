/*
 * Popup window built through a Builder and shown centred over an activity's window. Its size comes
 * from the content view's LayoutParams at build time, so set them before build. show() anchors the
 * popup to the decor view and does nothing when ActivityUtils.isDestroy reports the activity gone.
 */
package com.soldaren.common.ui.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.soldaren.common.utils.ActivityUtils;

/**
 * 显示在屏幕中央的弹窗，大小取内容 View 的 LayoutParams（没有时包裹内容）
 */
public class CenterPopupWindow extends PopupWindow {
    private final Activity activity;

    private CenterPopupWindow(Builder builder) {
        // The content view must be set before build, since size() reads its LayoutParams;
        // focusability is fixed here.
        super(builder.contentView, size(builder.contentView, true), size(builder.contentView, false), builder.focusable);
        this.activity = builder.activity;
        // A transparent background keeps the window itself invisible around the content.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(builder.outsideTouchable);
        setTouchable(builder.touchable);
    }

    private static int size(View view, boolean horizontal) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // No LayoutParams (e.g. a view inflated without a parent) means wrap content; otherwise
        // the width or height is used as given, including MATCH_PARENT.
        if (lp == null) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return horizontal ? lp.width : lp.height;
    }

    public void show() {
        if (ActivityUtils.isDestroy(activity)) {
            return;
        }
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public static class Builder {
        private final Activity activity;
        private View contentView;
        private boolean focusable;
        private boolean outsideTouchable;
        /**
         * Defaults: not focusable, not outside-touchable, touchable.
         */
        private boolean touchable = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        public CenterPopupWindow build() {
            return new CenterPopupWindow(this);
        }
    }
}
