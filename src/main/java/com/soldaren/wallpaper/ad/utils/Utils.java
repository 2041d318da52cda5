/*
 * Ad helpers that do not need an instance. logAdStat sends one show or click event to the data
 * manager, with the ad view's size, but only when AdManager reports that stat reporting is on.
 */
package com.soldaren.wallpaper.ad.utils;

import android.view.View;

import com.soldaren.common.ad.EAdSource;
import com.soldaren.wallpaper.ad.AdManager;
import com.soldaren.wallpaper.kernel.AppDepend;

/**
 * 广告相关的工具方法
 */
public class Utils {

    private Utils() {
    }

    /**
     * 上报广告的曝光和点击（服务器配置ad_stat打开时）
     *
     * @param action "show"或"click"
     * @param view   广告的View，上报其尺寸
     * @param adType 广告形式，如"stream"、"loading"
     */
    public static void logAdStat(EAdSource source, String action, View view, String posId, String page,
                                 String adType) {
        // Nothing is built or sent while the server switch is off.
        if (!AdManager.getInstance().isSendAdStat()) {
            return;
        }
        // Example: a 720 by 405 view gives "720x405"; a view that has not been laid out yet gives
        // "0x0", and a null view gives an empty string.
        String size = view == null ? "" : view.getWidth() + "x" + view.getHeight();
        // Enqueued with a null callback, so nothing here reacts to the result.
        AppDepend.Ins.provideDataManager()
                .logAdStat(String.valueOf(source), action, posId, page, adType, size)
                .enqueue(null);
    }
}
