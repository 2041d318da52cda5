/*
 * Builds one row per entry of the parallel arrays PLAY_MODES and PLAY_MODE_NAMES and highlights
 * the row equal to the stored mode. Tapping a row passes its mode to
 * LiveWallpaperModule.changeImagePlayMode and closes the dialog. Instances come only from
 * Builder.show, which skips finishing activities.
 */
package com.soldaren.wallpaper.video.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.CurrentLiveWallpaperParamsData;
import com.soldaren.wallpaper.video.LiveWallpaperModule;

/**
 * 图片动态壁纸的轮播方式：每次亮屏切换或定时切换
 */
public class ImagePlayModeDialog extends Dialog {
    // 分钟数，-1 为每次亮屏切换
    private static final float[] PLAY_MODES = {-1f, 0.5f, 5f, 30f, 60f};
    /**
     * Must stay index-aligned with PLAY_MODES, because the loop reads both arrays by the same
     * index.
     */
    private static final String[] PLAY_MODE_NAMES = {"每次亮屏切换", "每30秒切换", "每5分钟切换", "每30分钟切换", "每1小时切换"};

    private ImagePlayModeDialog(@NonNull Activity activity) {
        super(activity, R.style.wallpaperdd_MelnoDexDialog);
        View contentView = View.inflate(activity, R.layout.wallpaperdd_dialog_image_play_mode, null);
        LinearLayout modeLl = contentView.findViewById(R.id.play_mode_ll);
        // Read once at construction, so the highlight does not follow changes made while the
        // dialog is open.
        float current = CurrentLiveWallpaperParamsData.getInstance().getImagePlayMode();
        for (int i = 0; i < PLAY_MODES.length; i++) {
            // A final copy so each row's click lambda captures its own mode.
            final float mode = PLAY_MODES[i];
            TextView modeTv = new TextView(activity);
            modeTv.setText(PLAY_MODE_NAMES[i]);
            modeTv.setGravity(Gravity.CENTER);
            // Exact float equality is enough because the values are stored from these same
            // literals: a stored 0.5f highlights the second row, and a value outside the list
            // highlights no row.
            modeTv.setTextColor(ContextCompat.getColor(activity, mode == current
                    ? R.color.wallpaperdd_theme_color : R.color.wallpaperdd_text_black_1_color));
            modeTv.setOnClickListener(v -> {
                LiveWallpaperModule.changeImagePlayMode(mode);
                dismiss();
            });
            // Each row fills the width and is 48dp tall.
            modeLl.addView(modeTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) DensityUtils.dp2px(48)));
        }
        contentView.findViewById(R.id.close_iv).setOnClickListener(v -> dismiss());

        int dialogWidth = ScreenUtils.getScreenWidth() / 6 * 5;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, layoutParams);
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public void show() {
            // Returns silently, so the caller gets no sign that nothing was shown.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            new ImagePlayModeDialog(activity).show();
        }
    }
}
