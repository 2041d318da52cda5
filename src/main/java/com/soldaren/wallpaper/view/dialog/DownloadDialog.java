/*
 * Progress dialog that caches its progress value and text in fields, so they can be set before or
 * after the views exist. setProgress and setText always store the value, but push it to a view
 * only after initView has looked the views up, and initView then applies whatever was stored. A
 * Builder fixes whether back can cancel the dialog and whether the reward-ad tip row is visible.
 * The constructor turns off cancel on an outside touch, and create() only builds the dialog
 * without showing it.
 */
package com.soldaren.wallpaper.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;

/**
 * 下载进度框：进度条和进度文字，可带一行激励广告的提示。
 * setProgress/setText 在显示前调用也会生效。
 */
public class DownloadDialog extends BaseDialog {
    private final boolean showRewardAdTip;
    private ProgressBar progressBar;
    private TextView progressText;
    private int progress;
    /**
     * Starts as an empty string, so initView never passes null to setText before setText has been
     * called.
     */
    private String text = "";

    public DownloadDialog(@NonNull Context context, Builder builder) {
        super(context);
        this.showRewardAdTip = builder.showRewardAdTip;
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_dialog_download;
    }

    @Override
    protected void initView() {
        progressBar = findViewById(R.id.download_pb);
        progressText = findViewById(R.id.download_tv);
        findViewById(R.id.reward_ad_tip_tv).setVisibility(showRewardAdTip ? View.VISIBLE : View.GONE);
        // Replays values set before the views existed. progressBar and progressText stay null
        // until this runs, which is what the setters check.
        progressBar.setProgress(progress);
        progressText.setText(text);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) DensityUtils.dp2px(270);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * @param progress 0~100
     */
    public void setProgress(int progress) {
        // Clamps into 0..100: for example, 130 is stored as 100 and -5 is stored as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        if (progressBar != null) {
            progressBar.setProgress(this.progress);
        }
    }

    public void setText(String text) {
        // A null text is stored as an empty string.
        this.text = text == null ? "" : text;
        if (progressText != null) {
            progressText.setText(this.text);
        }
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Defaults: cancelable with back, and no reward-ad tip.
         */
        private boolean cancelable = true;
        private boolean showRewardAdTip = false;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 是否显示“开通会员免广告”的提示（下载后会看激励广告时用）
         */
        public Builder setRewardAdTip(boolean showRewardAdTip) {
            this.showRewardAdTip = showRewardAdTip;
            return this;
        }

        /**
         * Activity 已销毁时返回 null
         */
        public DownloadDialog create() {
            if (ActivityUtils.isDestroy(activity)) {
                return null;
            }
            return new DownloadDialog(activity, this);
        }
    }
}
