package com.soldaren.wallpaper.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.utils.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通过应用市场（或直接下载）安装其它应用；记下的安装来源随市场链接带给市场（referrer）
 */
public class MarketInstallUtils {

    /**
     * 从哪里引导安装
     */
    public enum Install_SRC {
        setring
    }

    private static final Map<String, Install_SRC> sInstallSrc = new ConcurrentHashMap<>();

    private MarketInstallUtils() {
    }

    public static void setInstallSrc(String packageName, Install_SRC src) {
        if (packageName != null && src != null) {
            sInstallSrc.put(packageName, src);
        }
    }

    /**
     * 在应用市场打开应用详情，打不开且有下载地址时直接下载安装
     *
     * @return 市场或下载已开始时返回true
     */
    public static boolean marketAndDownloadInstall(String packageName, String downUrl, String appName) {
        if (marketDownAndInstall(packageName, null)) {
            return true;
        }
        if (StringUtils.isEmpty(downUrl)) {
            return false;
        }
        new DownloadAppTask(BaseApplication.getCurrentActivity(), appName, packageName, downUrl).execute();
        return true;
    }

    /**
     * 在指定的应用市场（marketPackage为空时由系统选择）打开应用详情
     *
     * @return 市场已打开时返回true
     */
    public static boolean marketDownAndInstall(String packageName, String marketPackage) {
        String uri = "market://details?id=" + packageName;
        Install_SRC src = sInstallSrc.get(packageName);
        if (src != null) {
            uri += "&referrer=" + Uri.encode("utm_source=" + src.name());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!StringUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        Context context = BaseApplication.getContext();
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
