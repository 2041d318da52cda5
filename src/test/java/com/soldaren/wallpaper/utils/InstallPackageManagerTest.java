package com.soldaren.wallpaper.utils;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.soldaren.common.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class InstallPackageManagerTest {

    @Test
    public void installedPackageReachesTheListeners() {
        List<String> added = new ArrayList<>();
        InstallPackageManager.getInstance().addPackageAddedListener(added::add);

        BaseApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.fromParts("package", "com.soldaren.wpplugin", null)));
        ShadowLooper.idleMainLooper();

        assertEquals(1, added.size());
        assertEquals("com.soldaren.wpplugin", added.get(0));
    }
}
