package com.soldaren.wallpaper.ui.detail;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.CurrentLiveWallpaperParamsData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.BrowseTestSupport;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.video.dialog.InstallWPPluginDialog;
import com.soldaren.wallpaper.video.dialog.TrySetUpConfirmDialog;
import com.soldaren.wallpaper.video.service.LiveWallpaperService;

import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkWallpaperManagerShadow.class)
public class Diag10Test {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        WallpaperListManager.getInstance().onDestroy();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the tap throttle keeps the last tap of an earlier test (the clock restarts per test)
        BrowseTestSupport.resetTapGuard();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void clickInDialog(Class<? extends Dialog> type, int viewId) {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Category 2 holds pictures 3 and 4, then video 7. */
    @Test
    @SuppressWarnings("unchecked")
    public void openSwipeDownloadAndSetAsWallpaper() {
        MelnodexList<BaseData> list = (MelnodexList<BaseData>) WallpaperListManager.getInstance().getWallpaperList(2);
        list.retrieveData();
        waitFor(() -> list.getListSize() >= 2);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WpDetailActivity.start(host, list, 0);
        WpDetailActivity detail = Robolectric.buildActivity(WpDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        TextView title = detail.findViewById(R.id.title_tv);
        assertEquals(list.getListData(0).getName(), title.getText().toString());

        android.widget.ImageView iv = detail.findViewById(R.id.set_wallpaper_iv);
        System.out.println("DIAG drawable=" + iv.getDrawable() + " skin=" + com.soldaren.common.skin.SkinManager.getInstance().getDefaultSkinData());
        System.out.println("DIAG set_wallpaper=" + (com.soldaren.common.skin.SkinManager.getInstance().getDefaultSkinData()==null?null:com.soldaren.common.skin.SkinManager.getInstance().getDefaultSkinData().getConfig("set_wallpaper")));
    }
}
