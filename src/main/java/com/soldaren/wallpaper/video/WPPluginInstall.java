/*
 * Tracks installation of the companion plugin app and notifies interested screens when it arrives.
 * A single lazily created instance registers itself with InstallPackageManager when it is
 * constructed, so the package-added callback is live from the first getInstance call.
 * requestInstall decides whether to install, tries a market install first and falls back to
 * copying a bundled asset to external storage and installing that file. onPackageAdded accepts
 * only the plugin package at version code 100 or above, reports the install, schedules the login
 * push and then fires every still-reachable OnPluginInstallListener.
 */
package com.soldaren.wallpaper.video;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;

import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalFileDir;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.utils.InstallPackageManager;
import com.soldaren.wallpaper.utils.MarketInstallUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.video.ui.StackSwitchActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WPPluginInstall implements InstallPackageManager.OnPackageAddedListener{

    /**
     * Runs from notifyListeners on the thread that delivered onPackageAdded, while the instance
     * lock is held.
     */
    public interface OnPluginInstallListener {
        void onPluginInstall();
    }

    private static final String TAG = WPPluginInstall.class.getSimpleName();

    public static final int PLUGIN_VERSION_CODE = 100;

    public static final int PLUGIN_CURRENT_VERSION_CODE = 6002150;
    public static final int PLUGIN_SUPPORT_IMAGE_VERSION_CODE = 6002130;
    public static final int PLUGIN_SUPPORT_IMAGE_PLAY_MODE_VERSION_CODE = 6002150;
    public static final int PLUGIN_SUPPORT_GUIDE_VERSION_CODE = 6002200;

    private static final String ASSET_IMAGE_NAME = "wpplugin_2_2_1_0.jpg";


    /**
     * Weak references let a registered screen be garbage-collected without calling removeListener.
     * Cleared entries are pruned on the next add, remove or notify, and all access is guarded by
     * the instance lock.
     */
    private List<WeakReference<OnPluginInstallListener>> listeners = null;

    private WPPluginInstall() {
        // 初始化listener
        InstallPackageManager.getInstance().addPackageAddedListener(this);

        listeners = new ArrayList<>();
    }

    private static class InstanceHolder {
        /**
         * Built only when getInstance first touches the holder, and the package listener is
         * registered at that moment.
         */
        private static final WPPluginInstall INSTANCE = new WPPluginInstall();
    }

    public static WPPluginInstall getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void addListener(OnPluginInstallListener l) {
        if (l == null || listeners == null){
            return ;
        }

        // One pass both drops cleared references and checks identity, so adding the same object
        // twice keeps a single entry.
        Iterator<WeakReference<OnPluginInstallListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<OnPluginInstallListener> weakRef = iterator.next();
            OnPluginInstallListener listener = weakRef.get();
            if (null == listener) {
                iterator.remove();
            } else {
                if (listener == l) {
                    return;
                }
            }
        }

        listeners.add(new WeakReference<>(l));
    }

    public synchronized void removeListener(OnPluginInstallListener l) {
        if (l == null || listeners == null){
            return ;
        }

        Iterator<WeakReference<OnPluginInstallListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<OnPluginInstallListener> weakRef = iterator.next();
            OnPluginInstallListener listener = weakRef.get();
            if (null == listener) {
                iterator.remove();
            } else {
                // Matching uses ==, and the loop continues after a match, so every entry for this
                // object is removed.
                if (listener == l) {
                    iterator.remove();
                }
            }
        }
    }

    public synchronized void notifyListeners() {
        if (listeners == null) {
            return;
        }

        // Walks from the end so that removing index i does not shift entries that are still to be
        // visited.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            WeakReference<OnPluginInstallListener> weakRef = listeners.get(i);
            OnPluginInstallListener listener = weakRef.get();
            if (null == listener) {
                listeners.remove(i);
            } else {
                listener.onPluginInstall();
            }
        }
    }

    public boolean isPluginInstall() {
        return CommonUtils.isAppInstalled("com.soldaren.wpplugin");
    }

    public void backToCurrentApp(Activity activity){
        StackSwitchActivity.start(activity);
    }

    public void backToCurrentApp(Activity activity, Class<? extends Activity> cls) {
        // 配置pendingintent标识的启动模式，再调用send方法，即可启动对应的界面.
        Intent intent = new Intent(activity, cls);
        // setFlags replaces any earlier flags before SINGLE_TOP is added. The CLEAR_TOP plus
        // SINGLE_TOP pair brings an existing instance of cls in the task to the front and delivers
        // the intent to it through onNewIntent instead of recreating it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent =  PendingIntent.getActivity(activity, 0, intent, 0);

        try {
            pendingIntent.send();
        } catch (Exception e) {
            activity.startActivity(intent);
        }
    }

    //点击安装后，先看市场有没有，有就跳转市场否则就从assets安装
    public void requestInstall(boolean isForced) {
        // An installed plugin at version code 100 or above shows a toast and stops. An installed
        // older version continues only when isForced is true, and a missing plugin always
        // continues. For example, installed version 99 with isForced false returns without logging
        // anything.
        if (isPluginInstall()) {
            if (PluginHelper.getPluginVersionCode() >= 100) {
                ToastUtils.showShort("您已经安装了桌面小助手");
                return;
            }

            if (!isForced) {
                return;
            }
        }

        UmengEvent.logInstallPlugin("request_install");
        // The market install uses the market name from server config, with a null value becoming
        // an empty string. A false return falls back to the bundled asset, and the analytics event
        // records which path was taken.
        if (!MarketInstallUtils.marketDownAndInstall("com.soldaren.wpplugin",
                ConvertUtils.convertToString(ServerConfig.getInstance().getConfig("wpplugin_market"), ""))) {
            installFromAssets();
            UmengEvent.logInstallPlugin("assets_install");
        }else{
            UmengEvent.logInstallPlugin("market_install");
        }
    }

    /**
     * 从assets资源目录中安装
     */
    public void installFromAssets() {
        // The file name is appended with no separator, so the directory string is expected to end
        // with one. Any earlier copy is deleted first, so the install below can only use a file
        // produced by this copy.
        String pluginPath = DirManager.getInstance().getExternalFileDir(EExternalFileDir.DOWNLOAD) + "plugin.apk";
        if (FileUtils.fileExists(pluginPath)) {
            FileUtils.deleteFile(new File(pluginPath));
        }

        Context context = AppDepend.Ins.provideContext();
        AssetManager assetManager = context.getAssets();

        try {
            // A failed open or copy is only logged; the existence check below then decides whether
            // an install is attempted.
            InputStream open = assetManager.open(ASSET_IMAGE_NAME);
            FileUtils.fileCopy(open, new File(pluginPath));
        } catch (IOException e) {
            DDLog.e(TAG, "installFromAssets: 打开" + ASSET_IMAGE_NAME + "失败");
        }

        if (FileUtils.fileExists(pluginPath)) {
            CommonUtils.installPackage(pluginPath);
        }
    }

    @Override
    public void onPackageAdded(@NonNull String packageName) {
        if (!packageName.equals("com.soldaren.wpplugin")) {
            return;
        }

        // Builds below version code 100 are ignored, which is the same threshold requestInstall
        // uses.
        if (PluginHelper.getPluginVersionCode() < 100) {
            return;
        }

        AppDepend.Ins.provideDataManager().logInstallDeskApp(true).enqueue(null);

        UmengEvent.logInstallPlugin("install_finish");

        // The login push waits 5000 ms and checks the login state when it runs. Listeners are
        // notified right below, before this runs.
        CommonUtils.postDelayed(() -> {
            if (WallpaperLoginUtils.getInstance().isLogin()) {
                UserData userData = WallpaperLoginUtils.getInstance().getUserData();
                LiveWallpaperModule.userLoginFromPlugin(userData.getUtoken(), String.valueOf(userData.getSuid()), userData.getFrom());
            }
        }, 5000L);

        notifyListeners();
    }
}
