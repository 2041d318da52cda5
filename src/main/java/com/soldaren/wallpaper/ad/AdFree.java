/*
 * Tracks the signed-in user's ad-free allowances, each picked by one of the FreeAdType keys.
 * isFreeAd reads the cached UserData to decide whether ads can be skipped. updateFreeRemain
 * overwrites a value and subFreeCount spends one unit; both writers change the in-memory UserData
 * and the stored copy from the data manager together, so the two stay equal. Every method except
 * getLogDownFreeAdType returns false or does nothing when no user is logged in.
 */
package com.soldaren.wallpaper.ad;

import android.support.annotation.StringDef;

import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdFree {

    /**
     * Lint limits the String parameters below to the five key constants, and the annotation is
     * dropped after compiling, so at run time any string can still arrive and then reaches the
     * default branch.
     */
    @StringDef({ORIGIN_FREE_AD, DOWN_FREE_AD_COUNT, DOWN_FREE_AD_TIME, BATCH_SET_FREE_AD, NATIVE_FREE_AD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FreeAdType {}

    public static final String ORIGIN_FREE_AD = "origin_free_ad"; // 查看原图免广剩余次数
    public static final String DOWN_FREE_AD_COUNT = "down_free_ad_count"; // 下载非会员视频免广剩余次数
    public static final String DOWN_FREE_AD_TIME = "down_free_ad_time"; // 下载非会员视频免广时间戳
    public static final String BATCH_SET_FREE_AD = "batch_set_free_ad"; // 批量设壁纸免广告剩余次数
    public static final String NATIVE_FREE_AD = "native_free_ad"; // 会员专享无广告时间戳

    public static boolean isFreeAd(@FreeAdType String type) {
        if (!WallpaperLoginUtils.getInstance().isLogin())
            return false;
        UserData userData = WallpaperLoginUtils.getInstance().getUserData();
        switch (type) {
            case ORIGIN_FREE_AD:
                return userData.getOriginalAdFreeCount() > 0;
            case DOWN_FREE_AD_COUNT:
                return userData.getDownAdFreeCount() > 0;
            case DOWN_FREE_AD_TIME:
                // Time-based allowances hold an end point in seconds, so the current milliseconds
                // are divided by 1000 before comparing. A stored 5000 with the clock at 4999000 ms
                // gives 4999 < 5000, so ads stay off; 0 or any non-positive value means no
                // allowance.
                return userData.getDownAdFreeTime() > 0 && System.currentTimeMillis() / 1000 < userData.getDownAdFreeTime();
            case BATCH_SET_FREE_AD:
                return userData.getBatchSetFreeAdCount() > 0;
            case NATIVE_FREE_AD:
                return userData.getNativeAdFreeTime() > 0 && System.currentTimeMillis() / 1000 < userData.getNativeAdFreeTime();
            default:
                break;
        }
        return false;
    }

    /**
     * 更新用户无广余量
     */
    public static void updateFreeRemain(@FreeAdType String type, long count) {
        if (!WallpaperLoginUtils.getInstance().isLogin())
            return;
        UserData userData = WallpaperLoginUtils.getInstance().getUserData();
        switch (type) {
            case ORIGIN_FREE_AD:
                // The cast narrows count types to int, while the two time types keep the full
                // long.
                userData.setOriginalAdFreeCount((int) count);
                AppDepend.Ins.provideDataManager().setOriginalAdFreeCount((int) count);
                break;
            case DOWN_FREE_AD_COUNT:
                userData.setDownAdFreeCount((int) count);
                AppDepend.Ins.provideDataManager().setDownAdFreeCount((int) count);
                break;
            case DOWN_FREE_AD_TIME:
                userData.setDownAdFreeTime(count);
                AppDepend.Ins.provideDataManager().setDownAdFreeTime(count);
                break;
            case BATCH_SET_FREE_AD:
                userData.setBatchSetFreeAdCount((int) count);
                AppDepend.Ins.provideDataManager().setBatchSetFreeAdCount((int) count);
                break;
            case NATIVE_FREE_AD:
                userData.setNativeAdFreeTime(count);
                AppDepend.Ins.provideDataManager().setNativeAdFreeTime(count);
                break;
            default:
                break;
        }
    }

    /**
     * 减少免广次数
     */
    public static void subFreeCount(@FreeAdType String type) {
        if (!WallpaperLoginUtils.getInstance().isLogin())
            return;

        UserData userData = WallpaperLoginUtils.getInstance().getUserData();
        switch (type) {
            case ORIGIN_FREE_AD:
                // Math.max keeps the count from going below zero, so calling this at 0 leaves 0
                // rather than -1.
                int originCount = Math.max(userData.getOriginalAdFreeCount() - 1, 0);
                userData.setOriginalAdFreeCount(originCount);
                AppDepend.Ins.provideDataManager().setOriginalAdFreeCount(originCount);
                break;
            case DOWN_FREE_AD_COUNT:
                int downCount = Math.max(userData.getDownAdFreeCount() - 1, 0);
                userData.setDownAdFreeCount(downCount);
                AppDepend.Ins.provideDataManager().setDownAdFreeCount(downCount);
                // Only the download and batch-set counts report their use, and the request is
                // queued with a null callback, so its outcome is not handled here. The two time
                // types are not counters and fall through to default unchanged.
                AppDepend.Ins.provideDataManager().logDownFreeAd(type).enqueue(null);
                break;
            case BATCH_SET_FREE_AD:
                int setCount = Math.max(userData.getBatchSetFreeAdCount() - 1, 0);
                userData.setBatchSetFreeAdCount(setCount);
                AppDepend.Ins.provideDataManager().setBatchSetFreeAdCount(setCount);
                AppDepend.Ins.provideDataManager().logDownFreeAd(type).enqueue(null);
                break;
            default:
                break;
        }
    }

    /**
     * Maps a key to a log label. Only the download count and batch-set keys have one; every other
     * key gives an empty string.
     */
    public static String getLogDownFreeAdType(@FreeAdType String type){
        switch (type){
            case DOWN_FREE_AD_COUNT:
                return "downlaod_free_ad";
            case BATCH_SET_FREE_AD:
                return BATCH_SET_FREE_AD;
            default:
                break;
        }
        return "";
    }
}
