package com.soldaren.wallpaper.ui.detail;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow names a class of SDK 36 and cannot load on
 * SDK 35 (NoClassDefFoundError WallpaperDescription). This one answers what the app asks: no live
 * wallpaper is running yet.
 */
@Implements(WallpaperManager.class)
public class SdkWallpaperManagerShadow {

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return null;
    }
}
