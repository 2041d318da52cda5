package com.soldaren.wallpaper.video.autochange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;

import com.soldaren.common.BaseApplication;
import com.soldaren.wallpaper.list.AutoChangeImageList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.CurrentLiveWallpaperParamsData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.video.LiveWallpaperModule;
import com.soldaren.wallpaper.video.service.LiveWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AutoChangeWallpaperServiceTest {

    @Test
    public void timerMovesTheImageWallpaperToTheNextItem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WallpaperData first = image(app, 1);
        WallpaperData second = image(app, 2);
        AutoChangeImageList list = (AutoChangeImageList) WallpaperListManager.getInstance()
                .getWallpaperList(WallpaperListManager.LID_AUTO_CHANGE_IMAGE_LIST);
        AutoChangeImageList.setCurrentIndex(list.addData(first));
        list.addData(second);

        // The app's live wallpaper shows the first picture and changes every minute.
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, LiveWallpaperService.class));
        CurrentLiveWallpaperParamsData data = CurrentLiveWallpaperParamsData.getInstance();
        data.setMediaType(1);
        data.setCurrentMediaType(1);
        data.setPath(first.localPath);
        data.setVideoId("1");
        data.setImagePlayMode(1f);

        AutoChangeWallpaperService timer = new AutoChangeWallpaperService();
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertEquals(first.localPath, LiveWallpaperModule.readSimpleLiveWallpaperParams().getString("key_params_path"));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(second.localPath, data.getPath());
        assertEquals(second.localPath, LiveWallpaperModule.readSimpleLiveWallpaperParams().getString("key_params_path"));
        assertEquals(LiveWallpaperService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Re-armed by its own broadcast: a minute later it wraps round to the first picture.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(first.localPath, data.getPath());
        timer.onDestroy();
    }

    private WallpaperData image(Application app, int id) throws Exception {
        File file = new File(app.getFilesDir(), "auto_" + id + ".jpg");
        file.createNewFile();
        WallpaperData data = new WallpaperData();
        data.setDataid(id);
        data.localPath = file.getAbsolutePath();
        return data;
    }
}
