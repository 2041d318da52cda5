/*
 * Turns parameter broadcasts into calls on one wallpaper engine; LiveEngine registers this
 * receiver for the params action in its onCreate. The intent's action extra picks a setter on the
 * engine, the engine applies the change through its current renderer, and the params are then
 * saved.
 */
package com.soldaren.wallpaper.video.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldaren.wallpaper.video.LiveWallpaperModule;

public class LiveWallpaperMessageReceiver extends BroadcastReceiver {
    private LiveWallpaperService.LiveEngine engine;

    public LiveWallpaperMessageReceiver(LiveWallpaperService.LiveEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null engine makes every broadcast a no-op.
        if (engine == null) return;
        // A missing extra gives -1, which is ignored. 110 mutes, 111 unmutes, and 112 sets the
        // ratio mode. Each case applies the change and then persists the params.
        int action = intent.getIntExtra("action", -1);

        switch (action) {
            case LiveWallpaperModule.ACTION_VOICE_SILENCE:
                engine.setHasVoice(false);
                engine.changeVoiceState();
                engine.saveParams();
                break;

            case LiveWallpaperModule.ACTION_VOICE_NORMAL:
                engine.setHasVoice(true);
                engine.changeVoiceState();
                engine.saveParams();
                break;

            case LiveWallpaperModule.ACTION_VIDEO_RATIO:
                // A missing video_ratio extra reads as false, which turns keep-ratio off.
                boolean ratio = intent.getBooleanExtra("video_ratio", false);
                engine.setKeepVideoRatio(ratio);
                engine.changeVideoRatio();
                engine.saveParams();
                break;
            default:
                break;
        }
    }
}
