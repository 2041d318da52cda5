package com.soldaren.wallpaper.ui.detail;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.List;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow names a class of SDK 36 and cannot load on
 * SDK 35 (NoClassDefFoundError WallpaperDescription). This one keeps the live wallpaper the user
 * picked (none at first) and describes it from the manifest, as the system does.
 */
@Implements(WallpaperManager.class)
public class SdkWallpaperManagerShadow {
    private static ComponentName component;

    @Implementation
    protected boolean setWallpaperComponent(ComponentName name) {
        component = name;
        return true;
    }

    @Implementation
    protected void clear() {
        component = null;
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() throws Exception {
        if (component == null) {
            return null;
        }
        Context context = RuntimeEnvironment.getApplication();
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(component), PackageManager.GET_META_DATA);
        return services.isEmpty() ? null : new WallpaperInfo(context, services.get(0));
    }

    @Resetter
    public static void reset() {
        component = null;
    }
}
