/*
 * Handles calls from the lock-screen component into the app: turning the live-wallpaper lock
 * screen off, opening a help page, and bringing the app back through its splash screen. Both
 * launch methods catch any exception from building or starting the intent and only print it, so a
 * failed launch never reaches the lock screen.
 */
package com.soldaren.wallpaper.kernel.moudle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melnodex.componentbase.lockscreen.config.ILockScreenConfig;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.model.CurrentLiveWallpaperParamsData;
import com.soldaren.wallpaper.ui.SplashActivity;
import com.soldaren.wallpaper.ui.webview.BdImgActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.video.LiveWallpaperModule;

public class LockScreenConfig implements ILockScreenConfig {
    /**
     * The lock-screen flag is cleared in both the saved wallpaper params and LiveWallpaperModule
     * so the two stay in step.
     */
    @Override
    public void onLockScreenClose() {
        CurrentLiveWallpaperParamsData.getInstance().setLockScreenEnable(false);
        LiveWallpaperModule.changeLockScreenEnable(false);
    }

    @Override
    public void showGuideHelp(Context context) {
        // A destroyed activity cannot start another one, so the call returns early; non-activity
        // contexts go on.
        if (context instanceof Activity && CommonUtils.isDestroy((Activity) context)) {
            return;
        }
        // The host comes from the help_domain server config, with an empty string when it is
        // missing, and the brand parameter is left empty.
        String url = "http://" + ConvertUtils.convertToString(ServerConfig.getInstance().getConfig("help_domain"), "") + "/wpshare/guide.php?brand=";
        try {
            Intent intent = new Intent(context, BdImgActivity.class);
            intent.putExtra("url", url);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startSplashActivity(Context context) {
        try {
            Intent intent = new Intent(context, SplashActivity.class);
            // Marks the launch with from_lockscreen set to 1; CLEAR_TOP with SINGLE_TOP reuses a
            // splash already at the top of its task instead of stacking another.
            intent.putExtra("from_lockscreen", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
