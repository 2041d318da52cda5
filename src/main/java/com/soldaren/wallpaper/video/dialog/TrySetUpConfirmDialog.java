/*
 * Shows a dialog in the middle of the screen that asks the user to install the helper or try
 * setting up without it, plus a close icon, and it cannot be cancelled with back or an outside
 * touch. The nested Builder stores three callbacks and an Activity. create() returns null for a
 * missing or finishing activity; otherwise it passes the Builder to the constructor, which
 * inflates the layout and wires each view to the matching callback. Unlike InstallWPPluginDialog,
 * the try-set-up view is always present and there is no checkbox. Install and try-set-up leave
 * dismissing to their callbacks, while the close icon notifies and then dismisses.
 */
package com.soldaren.wallpaper.video.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.wallpaper.R;

public class TrySetUpConfirmDialog extends Dialog {
    /**
     * Handlers read callbacks through this field at click time, so Builder setters called after
     * create() still apply.
     */
    private Builder builder;

    public TrySetUpConfirmDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.wallpaperdd_MelnoDexDialog);
        this.builder = builder;
        // Inflates from builder.activity rather than the context argument, so builder must be
        // non-null when this public constructor is called directly.
        View contentView = View.inflate(builder.activity, R.layout.wallpaperdd_dialog_try_set_up_confirm, null);

        contentView.findViewById(R.id.install_tv).setOnClickListener((v -> {
            if (this.builder != null) {
                OnInstallListener listener = this.builder.installListener;
                if (listener != null) listener.onInstall(this);
            }
        }));

        contentView.findViewById(R.id.try_set_up_tv).setOnClickListener((v -> {
            if (this.builder != null) {
                OnTrySetUpListener listener = this.builder.trySetUpListener;
                if (listener != null) listener.onTrySetUp(this);
            }
        }));

        // Close is the only handler here that dismisses, and it does so after notifying the
        // callback.
        contentView.findViewById(R.id.close_iv).setOnClickListener((v -> {
            if (builder != null) {
                OnCloseListener listener = builder.closeListener;
                if (listener != null) listener.onClose(this);
            }
            dismiss();
        }));

        // Five sixths of the screen width, with the division done first: 1080 / 6 * 5 = 900
        // pixels.
        int dialogWidth = ScreenUtils.getScreenWidth() / 6 * 5;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);

        // With both flags off, back presses and outside touches leave the dialog open.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(contentView, layoutParams);
    }

    public interface OnInstallListener {
        void onInstall(TrySetUpConfirmDialog dialog);
    }

    public interface OnTrySetUpListener {
        void onTrySetUp(TrySetUpConfirmDialog dialog);
    }

    public interface OnCloseListener {
        void onClose(TrySetUpConfirmDialog dialog);
    }

    public static class Builder {
        OnInstallListener installListener;
        OnTrySetUpListener trySetUpListener;
        OnCloseListener closeListener;
        Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public TrySetUpConfirmDialog create() {
            // Callers of create() must handle the null returned for a missing or finishing
            // activity.
            if (activity == null || activity.isFinishing()) return null;
            return new TrySetUpConfirmDialog(activity, this);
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
         * A null from create() makes show() throw. The catch swallows that and any other
         * exception, so nothing is shown and no error reaches the caller.
         */
        public void show() {
            try {
                create().show();
            } catch (Exception ignored) {
            }
        }
    }
}
