/*
 * Checks that a package-added broadcast sent on the application reaches a listener added to a
 * newly made InstallPackageManager. The singleton is cleared by reflection before getInstance, so
 * a new instance registers its receiver.
 */
package com.soldaren.wallpaper.utils;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.soldaren.common.BaseApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InstallPackageManagerTest {

    @Test
    public void installedPackageReachesTheListeners() throws Exception {
        // the one instance registers its receiver on the application it first meets; each test has its own
        Field instance = InstallPackageManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        List<String> added = new ArrayList<>();
        InstallPackageManager.getInstance().addPackageAddedListener(added::add);

        BaseApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.fromParts("package", "com.soldaren.wpplugin", null)));
        // Robolectric delivers the broadcast on the main looper, so the listener has run only once
        // the looper is idled.
        ShadowLooper.idleMainLooper();

        // Exactly one call, carrying the package name from the package: URI.
        assertEquals(1, added.size());
        assertEquals("com.soldaren.wpplugin", added.get(0));
    }
}
