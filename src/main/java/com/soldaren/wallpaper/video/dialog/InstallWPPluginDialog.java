/*
 * Shows a centered prompt that asks the user to install the desktop helper, and it cannot be
 * cancelled with back or an outside touch. The nested Builder collects up to four callbacks and an
 * Activity. create() passes the Builder to the private constructor, which inflates the layout and
 * wires the install, try-set-up, close and checkbox views to the callbacks the Builder holds.
 * Optional views are shown or hidden once, at construction, while click handlers read the Builder
 * each time they fire. Install and try-set-up clicks leave dismissing to their callbacks, while
 * the close icon dismisses the dialog itself.
 */
package com.soldaren.wallpaper.video.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.wallpaper.R;

/**
 * 描述：引导安装桌面小助手的弹框
 */
public class InstallWPPluginDialog extends Dialog {
    /**
     * Kept so that click handlers read the Builder's current callbacks when a click happens, not
     * at construction.
     */
    private Builder builder;

    private InstallWPPluginDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.wallpaperdd_MelnoDexDialog);
        this.builder = builder;
        View contentView = View.inflate(context, R.layout.wallpaperdd_dialog_install_wpplugin, null);

        // The install click only notifies the callback; the dialog stays open unless the callback
        // dismisses it.
        contentView.findViewById(R.id.install_tv).setOnClickListener((v -> {
            if (this.builder != null) {
                OnInstallListener listener = this.builder.installListener;
                if (listener != null) listener.onInstall(this);
            }
        }));


        TextView trySetUpTv = contentView.findViewById(R.id.try_set_up_tv);
        // The try-set-up view appears only if its callback was set before create(). Setting it
        // later leaves the view hidden, so it can never be clicked.
        if (this.builder != null && this.builder.trySetUpListener != null) {
            trySetUpTv.setVisibility(View.VISIBLE);
            trySetUpTv.setOnClickListener((v -> {
                if (this.builder != null) {
                    OnTrySetUpListener listener = this.builder.trySetUpListener;
                    if (listener != null) listener.onTrySetUp(this);
                }
            }));
        } else {
            trySetUpTv.setVisibility(View.GONE);
        }

        // Notifies the close callback first and then dismisses, so the dialog is still showing
        // while the callback runs.
        contentView.findViewById(R.id.close_iv).setOnClickListener((v -> {
            if (builder != null) {
                OnCloseListener listener = builder.closeListener;
                if (listener != null) listener.onClose(InstallWPPluginDialog.this);
            }
            dismiss();
        }));

        CheckBox checkCb = contentView.findViewById(R.id.check_cb);
        // Same rule as try-set-up: the checkbox is visible and wired only if its listener existed
        // when the dialog was built.
        if (builder != null && builder.checkBoxListener != null) {
            checkCb.setVisibility(View.VISIBLE);
            checkCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (InstallWPPluginDialog.this.builder != null && InstallWPPluginDialog.this.builder.checkBoxListener != null) {
                        InstallWPPluginDialog.this.builder.checkBoxListener.onCheckedChanged(buttonView, isChecked);
                    }
                }
            });
        } else {
            checkCb.setVisibility(View.GONE);
        }

        // Divides before multiplying, so the width is five sixths of the screen rounded down to a
        // multiple of five. A 1080-pixel screen gives 180 * 5 = 900, and a 1085-pixel screen gives
        // the same 900.
        int dialogWidth = ScreenUtils.getScreenWidth() / 6 * 5;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);

        // With both flags off, back presses and outside touches do not close the dialog, so the
        // close icon is the dialog's own way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(contentView, layoutParams);
    }

    public interface OnInstallListener {
        void onInstall(InstallWPPluginDialog dialog);
    }

    public interface OnTrySetUpListener {
        void onTrySetUp(InstallWPPluginDialog dialog);
    }

    public interface OnCloseListener {
        void onClose(InstallWPPluginDialog dialog);
    }

    public static class Builder {
        OnInstallListener installListener;
        OnTrySetUpListener trySetUpListener;
        OnCloseListener closeListener;
        CompoundButton.OnCheckedChangeListener checkBoxListener;
        Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public InstallWPPluginDialog create() {
            // Returns null when there is no activity or it is finishing, so direct callers of
            // create() must check the result.
            if (activity == null || activity.isFinishing()) return null;
            return new InstallWPPluginDialog(activity, this);
        }

        public Builder setCheckBox(CompoundButton.OnCheckedChangeListener listener) {
            checkBoxListener = listener;
            return this;
        }

        public Builder setOnCloseListener(OnCloseListener listener) {
            this.closeListener = listener;
            return this;
        }

        public Builder setOnInstallListener(OnInstallListener listener) {
            this.installListener = listener;
            return this;
        }

        public Builder setOnTrySetUpListener(OnTrySetUpListener listener) {
            this.trySetUpListener = listener;
            return this;
        }

        /**
         * For a missing or finishing activity, create() returns null and show() on it throws. The
         * catch swallows that and any other exception, so nothing appears and the caller is not
         * told.
         */
        public void show() {
            try {
                create().show();
            } catch (Exception ignored) {
            }
        }
    }
}
