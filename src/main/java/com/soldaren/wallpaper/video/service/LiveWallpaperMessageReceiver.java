package com.soldaren.wallpaper.video.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies parameter changes sent by broadcast to the engine it was built with.
 */
public class LiveWallpaperMessageReceiver extends BroadcastReceiver {
    private LiveWallpaperService.LiveEngine engine;

    public LiveWallpaperMessageReceiver(LiveWallpaperService.LiveEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (engine == null) return;
        // A missing extra gives -1, which is ignored. 110 mutes, 111 unmutes, and 112 sets the
        // ratio mode. Each case applies the change and then persists the params.
        int action = intent.getIntExtra("action", -1);

        switch (action) {
            case 110:
                engine.setHasVoice(false);
                engine.changeVoiceState();
                engine.saveParams();
                break;

            case 111:
                engine.setHasVoice(true);
                engine.changeVoiceState();
                engine.saveParams();
                break;

            case 112:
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
