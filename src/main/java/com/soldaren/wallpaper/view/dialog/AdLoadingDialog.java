/*
 * Shows a non-cancelable loading dialog with a frame-animated progress image and a tip line. The
 * overrides supply BaseDialog with the layout id, view setup and window settings. show and dismiss
 * start and stop the animation around the base behavior. loadingTip lets callers change the tip
 * text after setup.
 */
package com.soldaren.wallpaper.view.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.R;

/**
 * 视频广告Loading界面
 */
public class AdLoadingDialog extends BaseDialog {
    private ImageView progressImage;
    private TextView loadingText;

    public AdLoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        // The animation is stopped after the base dismiss; the null check covers a dismiss before
        // initView has set the image.
        super.dismiss();
        // 在消失的时候需要停止播放
        if (progressImage != null) {
            Drawable drawable = progressImage.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void show() {
        super.show();
        // Started only after the base show, and only if the image's drawable is an
        // AnimationDrawable.
        if (progressImage != null) {
            Drawable drawable = progressImage.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    /**
     * 用于实现不同场景提示语的变化
     */
    public void loadingTip(String tip) {
        // A null or empty tip is ignored, leaving the current text in place.
        if (loadingText != null && !StringUtils.isEmpty(tip)) {
            loadingText.setText(tip);
        }
    }

    @Override
    protected void initView() {
        progressImage = findViewById(R.id.progress);
        // Sets the animation list as the image, so the instanceof checks in show and dismiss find
        // an AnimationDrawable.
        progressImage.setImageResource(R.drawable.common_reward_progress_animlist);
        loadingText = findViewById(R.id.loading_tv);
        loadingText.setText("即将进入视频广告");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_origin_unlock_loading_popupwindow;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        // Neither back press nor an outside touch closes the dialog; it must be dismissed in code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
