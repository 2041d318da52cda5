/*
 * Shows a full-screen bottom popup that offers upload choices: upload, slide, an optional AE
 * template entry, and two close controls. A Builder collects the activity, one listener for each
 * option, a dismiss listener and the AE flag. show inflates the layout, decides which options are
 * visible and how they are spaced, binds the clicks, and then shows the window from the top of the
 * decor view. Taps on an option only call its listener and leave dismissing to that listener,
 * which receives the popup.
 */
package com.soldaren.wallpaper.view.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.ui.base.popup.BasePopupWindow;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.utils.CommonUtils;

/**
 * 上传选择类型弹框
 */
public class UploadBottomPopupWindow extends BasePopupWindow {

    //==============================================================================================
    // Builder
    //==============================================================================================

    public static class Builder {

        private Activity activity;
        private OnUploadClickListener uploadListener;
        private OnAETempClickListener aeTempListener;
        private OnSlideClickListener slideListener;
        private PopupWindow.OnDismissListener dismissListener;
        /**
         * The constructor sets this to false, so the AE template row stays hidden unless
         * showAETemp(true) is called.
         */
        private boolean showAeTemp;

        public Builder(@NonNull Activity activity) {
            this.activity = activity;
            this.showAeTemp = false;
        }

        public UploadBottomPopupWindow build() {
            return new UploadBottomPopupWindow(this);
        }

        public Builder setOnUploadClickListener(OnUploadClickListener listener) {
            this.uploadListener = listener;
            return this;
        }

        public Builder setOnAETempClickListener(OnAETempClickListener listener) {
            this.aeTempListener = listener;
            return this;
        }

        public Builder setOnSlideClickListener(OnSlideClickListener listener) {
            this.slideListener = listener;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Each call builds and shows a new window.
         */
        public void show() {
            build().show();
        }

        /**
         * Read at show time, where it sets the AE row's visibility and the content's top padding.
         */
        public Builder showAETemp(boolean flag) {
            showAeTemp = flag;
            return this;
        }
    }

    //==============================================================================================
    // inner listener
    //==============================================================================================

    public interface OnUploadClickListener {
        void onUploadClick(UploadBottomPopupWindow popupWindow);
    }

    public interface OnAETempClickListener {
        void onAETempClick(UploadBottomPopupWindow popupWindow);
    }

    public interface OnSlideClickListener {
        void onSlideClick(UploadBottomPopupWindow popupWindow);
    }

    //==============================================================================================
    // Private Var
    //==============================================================================================

    private Builder builder;
    /**
     * These are filled in by show from the inflated layout and stay null until show runs.
     */
    private RelativeLayout rootView;
    private LinearLayout contentLayout;
    private View uploadView;
    private View aeTempView;
    private View slideView;
    private View closeView;
    private View closeIconView;

    /**
     * Hands the builder's activity to BasePopupWindow and keeps the builder, because show reads
     * every option from it.
     */
    private UploadBottomPopupWindow(Builder builder) {
        super(builder.activity);
        this.builder = builder;
    }

    /**
     * Must run after show has looked up the views, because every one of them is used here. Each
     * option tap passes this popup to its listener, or does nothing when no listener is set; the
     * two close controls dismiss directly.
     */
    private void bindClickListeners() {
        uploadView.setOnClickListener(v -> {
            if (builder.uploadListener != null) {
                builder.uploadListener.onUploadClick(this);
            }
        });
        slideView.setOnClickListener(v -> {
            if (builder.slideListener != null) {
                builder.slideListener.onSlideClick(this);
            }
        });
        aeTempView.setOnClickListener(v -> {
            if (builder.aeTempListener != null) {
                builder.aeTempListener.onAETempClick(this);
            }
        });
        closeView.setOnClickListener(v -> dismiss());
        closeIconView.setOnClickListener(v -> dismiss());
    }

    public void show() {
        // Without an activity there is nothing to inflate or anchor to, so the call does nothing.
        if (builder == null || builder.activity == null) {
            return;
        }

        rootView = (RelativeLayout) View.inflate(builder.activity, R.layout.wallpaperdd_upload_bottom_popupwindow, null);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_ll);
        uploadView = rootView.findViewById(R.id.upload_fl);
        slideView = rootView.findViewById(R.id.slide_fl);
        aeTempView = rootView.findViewById(R.id.aetemp_fl);
        closeView = rootView.findViewById(R.id.close_fl);
        closeIconView = rootView.findViewById(R.id.colse_iv);

        // 只在壁纸应用中显示
        if (BaseApplication.isWallpaperApp()) {
            slideView.setVisibility(View.VISIBLE);
        } else {
            slideView.setVisibility(View.GONE);
        }
        // With the AE row visible the content gets 20dp of top padding, and 32dp without it; the
        // left, right and bottom padding keep their layout values. For example, showAETemp(false)
        // gives a GONE row and a 32dp top padding.
        if (builder.showAeTemp) {
            aeTempView.setVisibility(View.VISIBLE);
            // 调整间距
            if (contentLayout.getLayoutParams() != null) {
                contentLayout.setPadding(contentLayout.getPaddingLeft(), CommonUtils.dip2px(20f),
                        contentLayout.getPaddingRight(), contentLayout.getPaddingBottom());
            }
        } else {
            aeTempView.setVisibility(View.GONE);
            // 调整间距
            if (contentLayout.getLayoutParams() != null) {
                contentLayout.setPadding(contentLayout.getPaddingLeft(), CommonUtils.dip2px(32f),
                        contentLayout.getPaddingRight(), contentLayout.getPaddingBottom());
            }
        }

        bindClickListeners();

        // A tap on the root outside the option views dismisses the popup; each option view has its
        // own click listener, so taps on it are handled there and never reach the root.
        rootView.setOnClickListener(v -> dismiss());

        setContentView(rootView);
        // Taken from the builder at show time; when it is null, dismissing calls nothing.
        setOnDismissListener(builder.dismissListener);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(false);
        // The background drawable lets the focusable window handle the back key and dismiss.
        setBackgroundDrawable(new ColorDrawable());
        // Entry and exit use the shared bottom popup animation style instead of a hand-run
        // animator.
        setAnimationStyle(R.style.Common_Animation_PopupWindow_Bottom);
        // The window resizes when the soft keyboard appears.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The window is match-parent and placed at the top of the decor view, so it covers the
        // activity's whole window.
        showAtLocation(builder.activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    @Override
    protected boolean isDimAmount() {
        return true;
    }
}
