/*
 * Robolectric tests of the set-wallpaper UI. The first test drives the whole path: the wallpaper
 * detail page, the plugin and confirm dialogs, the system live-wallpaper chooser, the success
 * sheet, the level-up dialog, the market intent, and the plugin install that hands the login on.
 * The second test checks that the sound-mode dialog passes a changed builder back to the set flow.
 * Setup gives each test a fresh stub server, mounted storage, storage and wallpaper permissions,
 * and a rebuilt InstallPackageManager with WPPluginInstall listening. Teardown logs out and
 * deletes any image file the test created.
 */
package com.soldaren.wallpaper.video.wallpaper;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.resetTapGuard;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.detail.SdkWallpaperManagerShadow;
import com.soldaren.wallpaper.ui.detail.WpDetailActivity;
import com.soldaren.wallpaper.ui.level.UserLevelActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.InstallPackageManager;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.video.LiveWallpaperModule;
import com.soldaren.wallpaper.video.PluginHelper;
import com.soldaren.wallpaper.video.WPPluginInstall;
import com.soldaren.wallpaper.video.dialog.InstallWPPluginDialog;
import com.soldaren.wallpaper.video.dialog.LiveWallpaperSuccessDialog;
import com.soldaren.wallpaper.video.dialog.TrySetUpConfirmDialog;
import com.soldaren.wallpaper.video.service.LiveWallpaperService;
import com.soldaren.wallpaper.view.dialog.LevelUpDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkWallpaperManagerShadow.class)
public class SetWallpaperUIImplTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Path of the empty "already downloaded" image file. It is null unless the first test created
     * one, and teardown deletes it.
     */
    private String saved;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        WallpaperListManager.getInstance().onDestroy();
        // Reports external storage as mounted, so the image storage path used below counts as
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.SET_WALLPAPER_COMPONENT);
        // The package watcher registers on the process's application when first used (here: this test's).
        ReflectionHelpers.setStaticField(InstallPackageManager.class, "instance", null);
        // The rebuilt watcher gets WPPluginInstall as its listener, so the ACTION_PACKAGE_ADDED
        // broadcast sent by installPlugin reaches it.
        InstallPackageManager.getInstance().addPackageAddedListener(WPPluginInstall.getInstance());
    }

    @After
    public void stopServer() {
        // The login lives in a singleton, so it is cleared here; otherwise it would carry into the
        // next test.
        WallpaperLoginUtils.getInstance().logout();
        if (saved != null) {
            FileUtils.deleteFile(saved);
        }
        server.stop();
    }

    /**
     * After the user picks the app's live wallpaper in the system chooser, the success sheet offers
     * the desktop plugin (the set also earns the experience that lifts the user a level); its button
     * opens the market, and the installed plugin gets the user's login.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void chosenWallpaperShowsTheSuccessSheetAndItsPluginInstallHandsTheLoginOn() throws Exception {
        // The stub server's records are edited as JSON and written back with save, so requests
        // made after this see the lowered experience.
        JsonArray users = server.records("users");
        users.get(0).getAsJsonObject().getAsJsonObject("lv_info").addProperty("total_exp", 149);
        server.save("users", users);   // 1001: one point below level 3
        login(server, "13800000001");
        // The unchecked cast is covered by the method's SuppressWarnings. retrieveData starts the
        // load and the next line polls until at least three items arrive.
        MelnodexList<BaseData> list = (MelnodexList<BaseData>) WallpaperListManager.getInstance().getWallpaperList(2);
        list.retrieveData();
        waitFor(() -> list.getListSize() >= 3);
        // Uses item 0 when it is a picture and item 1 otherwise. If item 1 is not a WallpaperData
        // either, the cast on the next line fails the test.
        int position = list.getListData(0) instanceof WallpaperData ? 0 : 1;
        WallpaperData picture = (WallpaperData) list.getListData(position);
        saved = CommonUtils.getImageStoragePath(picture.url);   // downloaded before
        // createNewFile throws if the parent folders are missing, so they are made first.
        new File(saved).getParentFile().mkdirs();
        new File(saved).createNewFile();

        // A bare host activity is used only to call WpDetailActivity.start and capture the intent
        // it fires, which then builds the detail page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WpDetailActivity.start(host, list, position);
        ActivityController<WpDetailActivity> detail = Robolectric.buildActivity(WpDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        // Runs the work the detail page posted during setup before the set button is clicked.
        ShadowLooper.idleMainLooper();
        resetTapGuard();
        detail.get().findViewById(R.id.set_wallpaper_view).performClick();
        // Each click waits for the named dialog to be the latest one and showing, so the two
        // dialogs must appear in this order. The chooser intent is started only after the second
        // click.
        clickInDialog(InstallWPPluginDialog.class, R.id.try_set_up_tv);
        clickInDialog(TrySetUpConfirmDialog.class, R.id.try_set_up_tv);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER,
                shadowOf(detail.get()).getNextStartedActivity().getAction());

        // 在系统选择页选中应用的动态壁纸后回到详情页
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, LiveWallpaperService.class));
        // Pausing and resuming is the return from the chooser, and the success sheet is expected
        // to be showing right after it.
        detail.pause().resume();
        // The success sheet is a PopupWindow rather than a Dialog, so it comes from the
        // application's latest popup.
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet instanceof LiveWallpaperSuccessDialog && sheet.isShowing());
        TextView install = sheet.getContentView().findViewById(R.id.positive_button_tv);
        assertEquals("开启小助手", install.getText().toString());
        // Matches only the logSetWallpaper record whose params.id equals this picture's data id.
        waitFor(() -> logged("logSetWallpaper", picture.getDataid()));
        // 设置壁纸的经验让用户升到 3 级：升级弹窗的按钮打开我的等级
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LevelUpDialog);
        Dialog levelUp = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.wallpaperdd_level_up_dialog_name, 3),
                ((TextView) levelUp.findViewById(R.id.level_up_name)).getText().toString());
        // The level-up button is expected to start UserLevelActivity from the detail page.
        levelUp.findViewById(R.id.level_up_btn).performClick();
        assertEquals(UserLevelActivity.class.getName(),
                shadowOf(detail.get()).getNextStartedActivity().getComponent().getClassName());

        // 开启小助手：打开应用市场；插件装好后关闭提示、上报安装，5 秒后把登录交给插件
        Uri market = Uri.parse("market://details?id=" + PluginHelper.PLUGIN_PACKAGE_NAME);
        // Registers an activity that resolves the market VIEW intent for the plugin package, so
        // the install button's intent has a target in the shadow package manager.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.market";
        store.activityInfo.name = "com.example.market.Details";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = store.activityInfo.packageName;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);
        install.performClick();
        assertEquals(market, shadowOf(app).getNextStartedActivity().getData());
        // Installing the plugin should close the success sheet, and the install event is matched
        // whatever its id.
        installPlugin();
        assertFalse(sheet.isShowing());
        waitFor(() -> logged("logInstallDeskApp", null));
        // Advances the main looper five seconds so the delayed login hand-off runs.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent handed = null;
        // Keeps the last broadcast sent to the plugin package whose "action" extra is
        // ACTION_USER_LOGIN. A missing extra reads as 0 and never matches.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (PluginHelper.PLUGIN_PACKAGE_NAME.equals(sent.getPackage())
                    && sent.getIntExtra("action", 0) == LiveWallpaperModule.ACTION_USER_LOGIN) {
                handed = sent;
            }
        }
        // 1001 is the user signed in with 13800000001, whose experience was raised above.
        assertEquals("1001", handed.getStringExtra("suid"));
        detail.pause().stop().destroy();
    }

    /** Picking silence in the sound-mode dialog sets the video without sound. */
    @Test
    public void soundModeChoiceReachesTheSet() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Both flags start true, so the rerun builder's false values can only come from the
        // silence choice.
        SetWallpaperFlowImpl.Builder builder = new SetWallpaperFlowImpl.Builder().setActivity(page)
                .setMediaData(new VideoData()).setHasVoice(true).setSelectSoundMode(true);
        // A one-slot array holds the builder handed to startSetFlow, because the lambda can only
        // write to an effectively final holder.
        SetWallpaperFlowImpl.Builder[] rerun = new SetWallpaperFlowImpl.Builder[1];
        SetWallpaperUIImpl ui = uiOn(page, builder, b -> rerun[0] = b);
        ui.showSelectSoundModeDialog(builder);
        ShadowDialog.getLatestDialog().findViewById(R.id.sound_mode_silence_tv).performClick();
        // The silence button must restart the flow with a builder that neither asks for the sound
        // mode again nor keeps the sound.
        assertFalse(rerun[0].selectSoundMode);
        assertFalse(rerun[0].hasVoice);
        ui.onDestroy();
    }

    /**
     * Builds a SetWallpaperUIImpl whose listener reports the given page, builder and the builder's
     * media data, and passes every startSetFlow call to the consumer.
     */
    private static SetWallpaperUIImpl uiOn(Activity page, SetWallpaperFlowImpl.Builder builder,
                                           Consumer<SetWallpaperFlowImpl.Builder> startSetFlow) {
        SetWallpaperUIImpl ui = new SetWallpaperUIImpl();
        ui.setOnSetWallpaperUiListener(new SetWallpaperUIImpl.OnSetWallpaperUiListener() {
            @Override
            public void startSetFlow(SetWallpaperFlowImpl.Builder b) {
                startSetFlow.accept(b);
            }

            @Override
            public SetWallpaperFlowImpl.Builder getSetBuilder() {
                return builder;
            }

            @Override
            public BaseData getCurrentMediaData() {
                return builder.mediaData;
            }

            @Override
            public Activity getActivity() {
                return page;
            }
        });
        return ui;
    }

    /**
     * Adds an enabled plugin package at PLUGIN_SUPPORT_GUIDE_VERSION_CODE to the shadow package
     * manager. It then broadcasts ACTION_PACKAGE_ADDED with a package: URI and idles the main
     * looper so the receivers run.
     */
    private void installPlugin() {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = PluginHelper.PLUGIN_PACKAGE_NAME;
        plugin.versionCode = WPPluginInstall.PLUGIN_SUPPORT_GUIDE_VERSION_CODE;
        plugin.applicationInfo = new ApplicationInfo();
        plugin.applicationInfo.packageName = plugin.packageName;
        plugin.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(plugin);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", plugin.packageName, null)));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Like a plain event search, but a non-null id must also equal the record's params.id,
     * compared as strings. A null id matches any record with that event, and read errors become an
     * AssertionError.
     */
    private boolean logged(String event, Integer id) {
        try {
            for (JsonElement e : server.records("logs")) {
                if (event.equals(e.getAsJsonObject().get("event").getAsString()) && (id == null
                        || id.toString().equals(e.getAsJsonObject().getAsJsonObject("params").get("id").getAsString()))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls until the latest dialog is of the given type and showing, then clicks the view. Idling
     * the looper afterwards lets the next dialog or intent be posted before the caller checks it.
     */
    private static void clickInDialog(Class<? extends Dialog> type, int viewId) {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }
}
