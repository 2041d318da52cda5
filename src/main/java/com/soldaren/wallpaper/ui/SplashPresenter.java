/*
 * Holds the startup work that SplashActivity triggers, and keeps no state of its own. initSdks
 * sets up the SDKs and modules on the calling thread; the activity calls it from the consent
 * callback. initDataInBackground runs data loading and service wake-up one step after another on
 * one new thread; the activity calls it from startAppFlow on a fresh start.
 */
package com.soldaren.wallpaper.ui;

import android.arch.lifecycle.LifecycleObserver;

import com.melnodex.componentbase.chat.ChatComponent;
import com.melnodex.componentbase.ringtone.RingtoneComponent;
import com.melnodex.componentbase.ringtone.config.RingtoneAppConfig;
import com.soldaren.callshow.CallShowHelper;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.lockscreen.LockScreenParamsData;
import com.soldaren.wallpaper.ad.AdManager;
import com.soldaren.wallpaper.kernel.App;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.moudle.RingToneConfig;
import com.soldaren.wallpaper.list.AutoChangeImageList;
import com.soldaren.wallpaper.list.AutoChangeLiveWallpaperList;
import com.soldaren.wallpaper.manager.CircleFollowManager;
import com.soldaren.wallpaper.manager.CloudManager;
import com.soldaren.wallpaper.manager.FollowManager;
import com.soldaren.wallpaper.manager.OriginManager;
import com.soldaren.wallpaper.skin.SkinHelper;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.WallpaperShareUtils;
import com.soldaren.wallpaper.utils.push.PushHelper;

class SplashPresenter implements LifecycleObserver {

    SplashPresenter() {
    }

    public void initDataInBackground() {
        // Each call starts a new thread, and the steps in it run in sequence. If one step throws,
        // the thread ends and the later steps are skipped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OriginManager.getInstance().initData();

                mergeCloudLists();
                FollowManager.getInstance().init();
                CircleFollowManager.getInstance().init();

                // Wakes the call-show service only when the lock screen settings report it
                // enabled.
                wakeCallShowService();

                AutoChangeLiveWallpaperList.updatePluginCommonList();
                AutoChangeImageList.updatePluginCommonList();

                // Passes a count of 0 to the badge update.
                PushHelper.updateHWBadge(BaseApplication.getContext(), 0);
            }
        }).start();
    }

    private void wakeCallShowService() {
        if (LockScreenParamsData.getInstance().isEnable()) {//唤醒锁屏服务
            CallShowHelper.wakeServiceIfStopped(BaseApplication.getContext());
        }
    }

    private void mergeCloudLists() {
        //合并云端列表
        CloudManager.mergeLocalCloud(null,
                CloudManager.LIST_TYPE.PIC_LIST,
                CloudManager.LIST_TYPE.VIDEO_LIST,
                CloudManager.LIST_TYPE.ALBUM_LIST,
                CloudManager.LIST_TYPE.POST_LIST
        );
    }

    /**
     * report app list information
     */
    private void reportUserApps() {
        // The stored flag is set right after the request is queued, not after it succeeds, so the
        // list is sent at most once per stored state.
        if (AppDepend.Ins.provideDataManager().getReportUserApp()) {
            // have reported, don't report any more
            return;
        }
        String appList = CommonUtils.getAppList();
        AppDepend.Ins.provideDataManager().logUserAppForDj(appList).enqueue(null);
        AppDepend.Ins.provideDataManager().setReportUserApp(true);
    }

    public void initSdks() {
        // Runs on the caller's thread. The steps run in order, with call-show and the ad SDK set
        // up before statistics, share, chat, push, ringtone and skin.
        App.initCallShow(BaseApplication.getContext());
        //初始化广告SDK
        AdManager.getInstance().initAdSDK();

        StatisticsHelper.init(BaseApplication.getContext(), "STATISTICS_APP_KEY_PLACEHOLDER", false);

        // initial share module
        WallpaperShareUtils.initShare(BaseApplication.getContext());

        ChatComponent.Ins.service().init();

        //消息推送初始化
        PushHelper.init(BaseApplication.getContext(), true);

        //初始化铃声模块
        RingtoneAppConfig config = new RingtoneAppConfig.Builder()
                .setRingtoneConfig(new RingToneConfig()).build();
        RingtoneComponent.Ins.init(BaseApplication.getApplication(), config);

        SkinHelper.init();
    }
}
