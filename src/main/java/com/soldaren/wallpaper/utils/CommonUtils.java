/*
 * Static helpers for the wallpaper app: app and package info from PackageManager, a click debounce
 * shared by all callers, and running code on the main thread through one Handler. It also builds
 * download keys and file paths, sends files to the media scanner, and offers small view helpers.
 * Most methods use the application context from BaseApplication.
 */
package com.soldaren.wallpaper.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.FileProviderUtils;
import com.soldaren.common.utils.KeyboardUtils;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalFileDir;
import com.soldaren.wallpaper.data.file.cache.EStorageDir;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.model.AlbumData;
import com.soldaren.wallpaper.model.UserAttentionData;
import com.soldaren.wallpaper.model.UserData;

import java.io.File;
import java.util.List;

/**
 * 壁纸应用的常用方法：应用信息、点击防抖、线程切换、下载文件的路径和key、媒体库扫描、界面小工具
 */
public class CommonUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * This separator both builds and splits download keys.
     */
    private static final String KEY_SEPARATOR = "_";

    /**
     * Created when the class loads, on the main looper, so every post runs on the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Zero means no click has been recorded yet. The value is shared by every screen, so a click
     * anywhere blocks another click anywhere within the interval.
     */
    private static long sLastClickTime;

    private CommonUtils() {
    }

    // ---------------- 应用信息 ----------------

    public static Context getAppContext() {
        return BaseApplication.getContext();
    }

    public static String getPackageName() {
        return getAppContext().getPackageName();
    }

    public static String getAppName() {
        Context context = getAppContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static int getLauncherIconId() {
        return getAppContext().getApplicationInfo().icon;
    }

    /**
     * Returns null when the package lookup fails. Callers then fall back to 0 or an empty name.
     */
    private static PackageInfo getPackageInfo() {
        try {
            return getAppContext().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 带前缀的版本名，如 V1.2.0，与服务端下发的升级版本同样格式
     */
    public static String getVersion() {
        PackageInfo info = getPackageInfo();
        String name = info == null || info.versionName == null ? "" : info.versionName;
        // The prefix resource is followed by the version name. A missing name leaves only the
        // prefix.
        return getAppContext().getString(R.string.app_version_prefix) + name;
    }

    /**
     * 安装来源（安装本应用的应用商店包名），未知时为空串
     */
    public static String getInstallSrc() {
        try {
            // getInstallerPackageName throws IllegalArgumentException for a package that is not
            // installed, and that case returns an empty string.
            String installer = getAppContext().getPackageManager().getInstallerPackageName(getPackageName());
            return installer == null ? "" : installer;
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(String packageName) {
        // An empty package name returns false without any lookup.
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 用户安装的应用（不含系统应用）包名，以逗号分隔
     */
    public static String getAppList() {
        StringBuilder sb = new StringBuilder();
        List<PackageInfo> packages = getAppContext().getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            // Apps flagged FLAG_SYSTEM are skipped. An entry with no applicationInfo is kept.
            // Commas go only between names, as in "a,b".
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(info.packageName);
        }
        return sb.toString();
    }

    /**
     * Returns true when the process list is unavailable or the current pid is not in it. Otherwise
     * it compares the process name to the package name, so a process named package plus ":push"
     * gives false.
     */
    public static boolean isMainProgress(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        return true;
    }

    public static boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only for an active network that is connected and of type Wi-Fi. No active network
        // gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 服务端可关闭设置里的锁屏入口
     */
    public static boolean shouldHideLockscreen() {
        return ServerConfig.getBoolean("lockscreen_hide", false);
    }

    // ---------------- 点击、线程 ----------------

    public static boolean isFastClick() {
        return isFastClick(MIN_CLICK_INTERVAL);
    }

    /**
     * 距上次有效点击不足interval毫秒时返回true（本次点击应忽略）
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < interval) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns. From any other
        // thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // This always posts, even from the main thread.
        sMainHandler.postDelayed(runnable, delayMillis);
    }

    public static boolean isDestroy(Activity activity) {
        return ActivityUtils.isDestroy(activity);
    }

    // ---------------- 下载文件 ----------------

    /**
     * 下载任务的key：资源地址加资源id
     */
    public static String generateDatabaseDownCacheKey(String url, int dataId) {
        // Example: "img.jpg" with id 12 gives "img.jpg_12".
        return url + KEY_SEPARATOR + dataId;
    }

    /**
     * 从下载任务的key取回资源地址
     */
    public static String getDatabaseKeyUrl(String key) {
        if (key == null) {
            return null;
        }
        // The split is at the last separator, so a URL that contains underscores comes back whole:
        // "a_b.jpg_12" gives "a_b.jpg". A key with no separator is returned unchanged.
        int index = key.lastIndexOf(KEY_SEPARATOR);
        return index < 0 ? key : key.substring(0, index);
    }

    /**
     * Drops the query and keeps the last path segment, so "x/y/pic.jpg?s=1" gives "pic.jpg". An
     * empty result, such as a path ending in '/', falls back to the hash code of the URL string,
     * which is "null" for a null URL.
     */
    private static String getFileName(String url) {
        String name = url == null ? "" : url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        return StringUtils.isEmpty(name) ? String.valueOf(String.valueOf(url).hashCode()) : name;
    }

    /**
     * 下载的视频保存位置（公共存储目录）
     */
    public static String getVideoStoragePath(String url) {
        // The file name is appended to the directory string directly, with no separator added.
        return DirManager.getInstance().getStorageDir(EStorageDir.USER_VIDEO) + getFileName(url);
    }

    public static String getImageStoragePath(String url) {
        return DirManager.getInstance().getStorageDir(EStorageDir.USER_IMAGE) + getFileName(url);
    }

    /**
     * 旧版本下载的视频位置（应用外部文件目录）
     */
    public static String getVideoFilePath(String url) {
        return DirManager.getInstance().getExternalFileDir(EExternalFileDir.USER_VIDEO) + getFileName(url);
    }

    public static String getImageFilePath(String url) {
        return DirManager.getInstance().getExternalFileDir(EExternalFileDir.USER_IMAGE) + getFileName(url);
    }

    public static void installPackage(String apkPath) {
        Uri uri = FileProviderUtils.getUriForFile(new File(apkPath));
        if (uri == null) {
            ToastUtils.showShort("安装包不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the start uses the application context. The read grant lets
        // the installer open the file through the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            getAppContext().startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort("无法打开安装程序");
        }
    }

    // ---------------- 媒体库 ----------------

    public static void sysMediaScanImage(String path) {
        scanFiles(new String[]{path}, "image/*");
    }

    public static void sysMediaScanVideo(String path) {
        scanFiles(new String[]{path}, "video/*");
    }

    public static void sysMediaScanFile(String path, boolean isVideo) {
        if (isVideo) {
            sysMediaScanVideo(path);
        } else {
            sysMediaScanImage(path);
        }
    }

    /**
     * @param isDir 为true时扫描目录下的全部文件
     */
    public static void sysMediaScanFile(File file, boolean isDir) {
        if (file == null) {
            return;
        }
        if (!isDir) {
            scanFiles(new String[]{file.getPath()}, null);
            return;
        }
        // listFiles returns null for a non-folder or on an I/O error. Only direct children are
        // scanned, not subfolders.
        File[] children = file.listFiles();
        if (children == null || children.length == 0) {
            return;
        }
        String[] paths = new String[children.length];
        for (int i = 0; i < children.length; i++) {
            paths[i] = children[i].getPath();
        }
        scanFiles(paths, null);
    }

    /**
     * The same MIME type is repeated for every path. A null array lets the scanner work out the
     * types itself. There is no completion callback.
     */
    private static void scanFiles(String[] paths, String mimeType) {
        String[] mimeTypes = null;
        if (mimeType != null) {
            mimeTypes = new String[paths.length];
            for (int i = 0; i < paths.length; i++) {
                mimeTypes[i] = mimeType;
            }
        }
        MediaScannerConnection.scanFile(getAppContext(), paths, mimeTypes, null);
    }

    // ---------------- 界面 ----------------

    public static int dip2px(float dp) {
        float density = getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 3 dp at density 1.5 is 4.5, which becomes 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 列表图片的圆角半径，像素
     */
    public static int getListRadius() {
        return dip2px(4);
    }

    public static void closeSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // If nothing has focus, the window's decor view is used instead.
        KeyboardUtils.hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void showSoftKeyboard(View view, Activity activity) {
        if (view == null || ActivityUtils.isDestroy(activity)) {
            return;
        }
        KeyboardUtils.showKeyboard(view, true);
    }

    public static void setUserName(TextView textView, UserData userData) {
        if (userData != null) {
            setUserName(textView, userData.getName(), userData.isVip(), R.color.wallpaperdd_vip_color);
        }
    }

    public static void setUserName(TextView textView, AlbumData albumData) {
        if (albumData != null) {
            setUserName(textView, albumData.uname, albumData.isVip(), R.color.wallpaperdd_vip_color);
        }
    }

    public static void setUserName(TextView textView, UserAttentionData userData) {
        if (userData != null) {
            setUserName(textView, userData.getUname(), userData.isVip(), R.color.wallpaperdd_vip_color);
        }
    }

    /**
     * 显示用户名，会员用vipColorRes的颜色，非会员恢复控件原来的颜色
     */
    public static void setUserName(TextView textView, String name, boolean isVip, int vipColorRes) {
        if (textView == null) {
            return;
        }
        textView.setText(name);
        // The first call saves the view's original colors in a tag. Later non-VIP calls restore
        // those colors even after a VIP color was applied, so a reused view does not keep the VIP
        // color.
        Object tag = textView.getTag(R.id.wallpaperdd_tag_name_color);
        if (!(tag instanceof ColorStateList)) {
            tag = textView.getTextColors();
            textView.setTag(R.id.wallpaperdd_tag_name_color, tag);
        }
        if (isVip) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), vipColorRes));
        } else {
            textView.setTextColor((ColorStateList) tag);
        }
    }

    /**
     * 状态栏占位：高度和上边距都加上状态栏高度
     */
    public static void setStatusBarPaddingAndHeight(View view) {
        if (view == null) {
            return;
        }
        int statusBarHeight = ScreenUtils.getStatusBarHeight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so only fixed heights grow. The padding is
        // always added, so calling this twice adds the status bar height twice.
        if (lp != null && lp.height >= 0) {
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * 未显示前先测量，之后可取getMeasuredHeight
     */
    public static void advanceMeasureView(View view) {
        // UNSPECIFIED in both directions lets the view measure at its preferred size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }

    public static void shakeAnimation(View view) {
        if (view == null) {
            return;
        }
        // A 4 dp sideways offset, with CycleInterpolator(4) giving four back-and-forth cycles over
        // 600 ms.
        TranslateAnimation animation = new TranslateAnimation(0, dip2px(4), 0, 0);
        animation.setInterpolator(new CycleInterpolator(4));
        animation.setDuration(600);
        view.startAnimation(animation);
    }

    /**
     * 回到手机桌面（设置壁纸后查看效果）
     */
    public static void returnToDestTop(Activity activity) {
        if (ActivityUtils.isDestroy(activity)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no home screen accepts the intent, the task is moved to the back instead.
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.moveTaskToBack(true);
        }
    }

    /**
     * 锁屏设置教程（按手机品牌）
     */
    public static void startLockHelpPage(Context context) {
        if (context instanceof Activity && ActivityUtils.isDestroy((Activity) context)) {
            return;
        }
        // The host comes from the server's help_domain setting, which defaults to empty. The
        // device brand is lowercased and URL-encoded.
        String url = "http://" + ServerConfig.getString("help_domain", "") + "/wpshare/guide.php?brand="
                + Uri.encode(Build.BRAND == null ? "" : Build.BRAND.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an activity cannot start an activity without NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort("未找到可以打开教程的应用");
        }
    }

    /**
     * 选择要清理的缓存后，在后台清理
     */
    public static void showClearCacheDlg(final Activity activity) {
        if (ActivityUtils.isDestroy(activity)) {
            return;
        }
        // 收藏的图片默认不清理
        final boolean[] flags = {true, true, false, true, true};
        new AlertDialog.Builder(activity)
                .setTitle("清理缓存")
                .setMultiChoiceItems(DeleteCacheTask.CLEAR_LABELS, flags, (dialog, which, isChecked) -> flags[which] = isChecked)
                .setNegativeButton("取消", null)
                .setPositiveButton("清理", (dialog, which) -> new DeleteCacheTask(activity, flags).execute())
                .show();
    }
}
