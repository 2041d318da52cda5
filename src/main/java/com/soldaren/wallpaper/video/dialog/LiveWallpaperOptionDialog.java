/*
 * Shows a centered dialog that asks whether the live wallpaper should play with its real sound or
 * silently, and reports the choice through one callback. The nested Builder holds the Activity and
 * the callback. create() hands the Builder to the constructor, which inflates the layout, wires
 * both options to the same callback and sizes the dialog. The normal-sound option passes true and
 * the silence option passes false. Neither option dismisses the dialog, so the callback has to.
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

public class LiveWallpaperOptionDialog extends Dialog {
    private Builder builder;

    public LiveWallpaperOptionDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.wallpaperdd_MelnoDexDialog);
        this.builder = builder;
        View contentView = View.inflate(context, R.layout.wallpaperdd_dialog_livewallpaper_option, null);

        // The callback is read from the Builder at click time, so a listener set after create()
        // still receives the choice.
        contentView.findViewById(R.id.sound_mode_normal_tv).setOnClickListener((v -> {
            if (this.builder != null) {
                OnSelectSoundModeListener listener = this.builder.soundModeListener;
                if (listener != null) {
                    listener.onSelectSoundMode(this, true);
                }
            }
        }));

        contentView.findViewById(R.id.sound_mode_silence_tv).setOnClickListener((v -> {
            if (this.builder != null) {
                OnSelectSoundModeListener listener = this.builder.soundModeListener;
                if (listener != null) {
                    listener.onSelectSoundMode(this, false);

                }
            }
        }));


        // Same width rule as the sibling dialogs: 1080 / 6 * 5 = 900 pixels, with the division
        // done first.
        int dialogWidth = ScreenUtils.getScreenWidth() / 6 * 5;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);
        // No cancel flags are changed here, so this dialog keeps Dialog's default back and
        // outside-touch behaviour.
        setContentView(contentView, layoutParams);
    }

    public interface OnSelectSoundModeListener {
        void onSelectSoundMode(LiveWallpaperOptionDialog dialog, boolean useRealSound);
    }

    public static class Builder {
        OnSelectSoundModeListener soundModeListener;
        Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public LiveWallpaperOptionDialog create() {
            // Builds the dialog without checking the activity's state, so callers must pass an
            // activity that is still alive.
            return new LiveWallpaperOptionDialog(activity, this);
        }

        public Builder setOnSelectSoundModeListener(OnSelectSoundModeListener listener) {
            soundModeListener = listener;
            return this;
        }

        public void show() {
            create().show();
        }
    }
}
