/*
 * Interstitial dialog whose content comes entirely from a Builder. The builder collects an image
 * address, an animation flag, a dismiss listener and a click listener, and its show() builds the
 * dialog against the builder's activity. The constructor copies only the dismiss listener onto the
 * dialog. initView loads the image through Glide with transparent request options and may start a
 * pulsing scale, and initListener sends image and close taps to the click listener before
 * dismissing. Back press cancels the dialog, but a touch outside does not.
 */
package com.soldaren.wallpaper.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.commonres.utils.GlideRequestOptions;
import com.soldaren.wallpaper.R;

/**
 * 通用插屏弹窗：一张图（会员、活动等），点图片回调 onClick，点关闭回调 onClose，两者都会关闭弹窗。
 * animation 为 true 时图片轻微地放大缩小吸引点击。
 */
public class CommonInterstitialDialog extends BaseDialog {
    /**
     * initView and initListener read icon, animation and clickListener from this builder after
     * construction.
     */
    private final Builder builder;

    public CommonInterstitialDialog(@NonNull Context context, Builder builder) {
        super(context);
        this.builder = builder;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(builder.dismissListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_dialog_common_interstitial;
    }

    @Override
    protected void initView() {
        ImageView iconView = findViewById(R.id.interstitial_iv);
        GlideImageLoader.bindImage(getContext(), builder.icon, iconView, GlideRequestOptions.getTransparentOptions());
        if (builder.animation) {
            // Scales from 100% to 105% around the view centre. With REVERSE and INFINITE repeat,
            // each 600 ms leg either grows or shrinks, so one full pulse takes 1.2 s and repeats
            // without end.
            ScaleAnimation scale = new ScaleAnimation(1f, 1.05f, 1f, 1.05f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(600);
            scale.setRepeatMode(Animation.REVERSE);
            scale.setRepeatCount(Animation.INFINITE);
            iconView.startAnimation(scale);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.interstitial_iv).setOnClickListener(v -> {
            if (builder.clickListener != null) {
                builder.clickListener.onClick();
            }
            // Dismiss runs even when no click listener is set, so a tap on the image always closes
            // the dialog.
            dismiss();
        });
        findViewById(R.id.close_iv).setOnClickListener(v -> {
            if (builder.clickListener != null) {
                builder.clickListener.onClose();
            }
            // The close icon dismisses in the same way, after onClose when a listener is set.
            dismiss();
        });
    }

    @Override
    protected void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    public interface OnDialogClickListener {
        void onClick();

        void onClose();
    }

    public static class Builder {
        private final Activity activity;
        private String icon;
        private boolean animation;
        private DialogInterface.OnDismissListener dismissListener;
        private OnDialogClickListener clickListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder icon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder animation(boolean animation) {
            this.animation = animation;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setOnDialogClickListener(OnDialogClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        /**
         * 显示并返回弹窗；Activity 已销毁时不显示，返回 null
         */
        public CommonInterstitialDialog show() {
            // No dialog is built or shown for an activity that ActivityUtils.isDestroy reports as
            // destroyed, so callers must handle a null result.
            if (ActivityUtils.isDestroy(activity)) {
                return null;
            }
            CommonInterstitialDialog dialog = new CommonInterstitialDialog(activity, this);
            dialog.show();
            return dialog;
        }
    }
}
