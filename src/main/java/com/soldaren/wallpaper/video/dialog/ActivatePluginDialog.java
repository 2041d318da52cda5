/*
 * Activation prompt with a voice checkbox, built only through Builder, which carries the initial
 * checkbox state and two listeners. create() returns null for a finishing activity, so callers
 * must null-check before showing it. The activate action dismisses first and then reports the
 * dialog and the checkbox state; close only dismisses. Both paths reach the builder's dismiss
 * listener.
 */
package com.soldaren.wallpaper.video.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.wallpaper.R;

/**
 * 插件安装后回到应用时，提示激活桌面小助手的动态壁纸
 */
public class ActivatePluginDialog extends Dialog {

    /**
     * Private, so every instance comes from Builder.create() and its finishing check.
     */
    private ActivatePluginDialog(@NonNull Activity activity, Builder builder) {
        super(activity, R.style.wallpaperdd_MelnoDexDialog);
        View contentView = View.inflate(activity, R.layout.wallpaperdd_dialog_activate_plugin, null);
        CheckBox voiceCb = contentView.findViewById(R.id.check_cb);
        // Only the starting state; the user can change it before activating.
        voiceCb.setChecked(builder.hasVoice);

        // 点击激活后关闭，回调是否勾选了声音
        contentView.findViewById(R.id.set_up_tv).setOnClickListener(v -> {
            dismiss();
            if (builder.setUpClickListener != null) {
                // The checkbox is read at click time, so the callback gets the user's final
                // choice.
                builder.setUpClickListener.onSetUpClick(this, voiceCb.isChecked());
            }
        });
        contentView.findViewById(R.id.close_iv).setOnClickListener(v -> dismiss());
        // A null listener is allowed, in which case closing reports nothing.
        setOnDismissListener(builder.dismissListener);

        // Five sixths of the screen width, dividing first: 1080 gives 180 × 5 = 900, and 1081 also
        // gives 900 because the remainder is dropped.
        int dialogWidth = ScreenUtils.getScreenWidth() / 6 * 5;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, layoutParams);
    }

    public interface OnSetUpClickListener {
        void onSetUpClick(ActivatePluginDialog dialog, boolean checked);
    }

    public static class Builder {
        private final Activity activity;
        private boolean hasVoice;
        private OnSetUpClickListener setUpClickListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setHasVoice(boolean hasVoice) {
            this.hasVoice = hasVoice;
            return this;
        }

        public Builder setOnSetUpClickListener(OnSetUpClickListener listener) {
            this.setUpClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * 页面已结束时返回 null
         */
        public ActivatePluginDialog create() {
            // Returns null instead of building a dialog on a finishing activity, where showing it
            // would fail.
            if (activity == null || activity.isFinishing()) return null;
            return new ActivatePluginDialog(activity, this);
        }
    }
}
