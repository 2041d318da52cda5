/*
 * Three switches are initialised from the CurrentLiveWallpaperParamsData singleton. Each click
 * flips the switch at once and then pushes the change to LiveWallpaperModule, with no check on the
 * result and no rollback. Only the lock-screen switch also writes the params object directly here;
 * voice and ratio are only passed to LiveWallpaperModule.
 */
package com.soldaren.wallpaper.video.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageButton;

import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.CurrentLiveWallpaperParamsData;
import com.soldaren.wallpaper.video.LiveWallpaperModule;

/**
 * 视频桌面设置：声音、保持视频比例、同时用作锁屏
 */
public class LiveWallpaperSettingsActivity extends BaseActivity {
    private ImageButton voiceSwitch;
    private ImageButton ratioSwitch;
    private ImageButton lockScreenSwitch;

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_livewallpaper_settings);
        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("视频桌面设置");
        topBar.setLeftBackClickListener(v -> finish());

        CurrentLiveWallpaperParamsData data = CurrentLiveWallpaperParamsData.getInstance();
        voiceSwitch = findViewById(R.id.voice_switch);
        voiceSwitch.setSelected(data.isHasVoice());
        ratioSwitch = findViewById(R.id.ratio_switch);
        ratioSwitch.setSelected(data.isKeepVideoRatio());
        // The lock-screen switch uses the open_switch id.
        lockScreenSwitch = findViewById(R.id.open_switch);
        lockScreenSwitch.setSelected(data.isLockScreenEnable());

        voiceSwitch.setOnClickListener(v -> {
            boolean selected = !voiceSwitch.isSelected();
            voiceSwitch.setSelected(selected);
            // On means normal voice and off means silence; both calls receive this activity.
            if (selected) {
                LiveWallpaperModule.setVoiceNormal(this);
            } else {
                LiveWallpaperModule.setVoiceSilence(this);
            }
        });
        ratioSwitch.setOnClickListener(v -> {
            boolean selected = !ratioSwitch.isSelected();
            ratioSwitch.setSelected(selected);
            LiveWallpaperModule.changeVideoRatio(this, selected);
        });
        lockScreenSwitch.setOnClickListener(v -> {
            boolean selected = !lockScreenSwitch.isSelected();
            lockScreenSwitch.setSelected(selected);
            // Stored in the params first, then the module is notified of the same value.
            CurrentLiveWallpaperParamsData.getInstance().setLockScreenEnable(selected);
            LiveWallpaperModule.changeLockScreenEnable(selected);
        });
    }
}
