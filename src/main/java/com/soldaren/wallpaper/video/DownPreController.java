/*
 * Decides whether a wallpaper or video may be downloaded and under which allowance, then tells a
 * listener to start. checkDown routes original resources through login and unlock checks. Other
 * resources either download directly, use a remaining reward count, or open a dialog offering VIP,
 * a download voucher or a reward ad. Closing a reward ad also leads to startDown. startDown
 * records the chosen type in a static map keyed by the cache key, so the static subDownCount can
 * later charge the right counter. The instance field adType, set by checkDown, is shared by
 * startDown and the reward-ad path.
 */
package com.soldaren.wallpaper.video;

import android.app.Activity;
import android.app.Dialog;

import com.melnodex.componentbase.template.config.OnRewardVerifyListener;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.ad.AdFree;
import com.soldaren.wallpaper.ad.rewardad.DownRewardAd;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.manager.OriginManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.coin.freead.FreeAdActivity;
import com.soldaren.wallpaper.ui.vip.VipActivity;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.video.dialog.DownSelectDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class DownPreController {
    private static final String TAG = "DownPreController";
    /**
     * These types record how a download was allowed. Only FREE_COUNT and VOUCHER_COUNT make
     * subDownCount decrement anything.
     */
    public static final int DOWN_TYPE_NO_AD = 0x01;
    public static final int DOWN_TYPE_FREE_COUNT = 0x02;
    public static final int DOWN_TYPE_VOUCHER_COUNT = 0x03;
    public static final int DOWN_TYPE_VOUCHER_TIME = 0x04;

    /**
     * Static, so it is shared by every controller. Entries are only put, and a later startDown for
     * the same key overwrites the earlier type.
     */
    private static final HashMap<String, Integer> downTypeByKey = new HashMap<>();

    /**
     * Held weakly so the controller does not keep the activity alive. release clears it.
     */
    private WeakReference<Activity> activityRef = null;
    private DownSelectDialog selectDialog;
    /**
     * Each weak reference is paired with a strong holder field below. The weak reference decides
     * whether to reuse an ad, and the holder keeps the ad alive.
     */
    private WeakReference<DownRewardAd> wallpaperRewardAd;
    private WeakReference<DownRewardAd> videoRewardAd;
    private DownRewardAd wallpaperRewardAdHolder;
    private DownRewardAd videoRewardAdHolder;
    private OnDownListener downListener = null;
    /**
     * Stays -1 until checkDown matches a wallpaper or video. It is read later by startDown and by
     * the dialog's reward-ad choice.
     */
    private int adType;

    public DownPreController(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Builds the same key that checkDown built from the url and data id, so the type recorded
     * there can be found again.
     */
    public static void subDownCount(String url, int dataId, boolean isVideo) {
        String key = CommonUtils.generateDatabaseDownCacheKey(url, dataId);
        subDownCount(key, isVideo);
    }

    public void checkDown(BaseData data) {
        Activity activity = getActivity();
        // A destroyed or released activity, or null data, ends the check without any dialog or
        // download.
        if (ActivityUtils.isDestroy(activity) || data == null) {
            return;
        }
        int suid;
        boolean isOriginal = false;
        // Reset on every call so a type from an earlier check cannot carry over.
        adType = -1;
        String cacheKey = "";
        if (data instanceof WallpaperData) {
            WallpaperData wallpaperData = (WallpaperData) data;
            suid = wallpaperData.suid;
            isOriginal = wallpaperData.original;
            adType = DownRewardAd.IMAGE_REWARD;
            cacheKey = CommonUtils.generateDatabaseDownCacheKey(wallpaperData.url, data.getDataid());
        } else if (data instanceof VideoData) {
            VideoData videoData = (VideoData) data;
            suid = videoData.suid;
            isOriginal = videoData.original;
            adType = DownRewardAd.VIDEO_REWARD;
            cacheKey = CommonUtils.generateDatabaseDownCacheKey(videoData.url, data.getDataid());
        }else {
            return;
        }

        // Original resources skip the ad flow completely. They need a login, and then either an
        // unlock or ownership by the current user.
        if (isOriginal) {
            if (!WallpaperLoginUtils.getInstance().isLogin()) {
                UserLoginActivity.start(activity);
                ToastUtils.showShort("原创资源下载需要登入");
                return;
            }
            // The currentUid > 0 test means a user id of 0 or below is never treated as the owner,
            // even if it equals suid.
            int currentUid = WallpaperLoginUtils.getInstance().getUserId();
            if (OriginManager.getInstance().isUnLocked(data.getDataid())
                    || (currentUid > 0 && suid == currentUid)) {
                startDown(cacheKey, DOWN_TYPE_NO_AD,false);
                return;
            }
            ToastUtils.showShort("原创资源请先解锁再下载");
            return;
        }

        // When no reward ad is required for this type, the download starts with no tip and nothing
        // to charge.
        if (!DownRewardAd.isShowRewardAd(adType)) {
            startDown(cacheKey, DOWN_TYPE_NO_AD,false);
            return;
        }

        // With a remaining count above 0, the download is marked FREE_COUNT so that subDownCount
        // later spends one. Otherwise the dialog shows the configured count.
        if (AppDepend.Ins.provideDataManager().getRewardSettingCount(adType) > 0) {
            startDown(cacheKey, DOWN_TYPE_FREE_COUNT,true);
        } else {
            // Any earlier dialog is closed first, so only one is open at a time.
            dismissSelectDialog();
            selectDialog = new DownSelectDialog(activity, DownRewardAd.getConfigRewardCount(adType));
            selectDialog.setOnSelectListener(new DownSelectListener(this, cacheKey));
            selectDialog.show();
        }
    }

    /**
     * Returns null after release or once the activity has been collected.
     */
    public Activity getActivity() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return null;
    }

    /**
     * After this, callbacks that are still pending find no activity and no listener. startDown
     * then only records the type.
     */
    public void release() {
        dismissSelectDialog();
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        if (downListener != null) {
            downListener = null;
        }
    }

    public void setOnDownListener(OnDownListener listener) {
        downListener = listener;
    }

    public static void subDownCount(String cacheKey, boolean isVideo) {
        DDLog.d(TAG, "subDownCount cacheKey : " + cacheKey + " isVideo :" + isVideo);
        // A key with no recorded type falls back to -1. For that key, and for NO_AD, nothing is
        // decremented.
        int currentType = ConvertUtils.convertToInt(downTypeByKey.get(cacheKey), -1);
        if (currentType == DOWN_TYPE_FREE_COUNT) {
            DDLog.d(TAG, "subRemainCount");
            // The isVideo flag picks the same ad type that checkDown assigns to video or wallpaper.
            DownRewardAd.subRemainCount(isVideo ? DownRewardAd.VIDEO_REWARD : DownRewardAd.IMAGE_REWARD);
        } else if (currentType == DOWN_TYPE_VOUCHER_COUNT) {
            DDLog.d(TAG, "subFreeAdCount");
            // Uses the same voucher key that startFreeAdDown checks.
            AdFree.subFreeCount("down_free_ad_count");
        }
    }

    /**
     * Spends nothing here. A voucher download is only marked VOUCHER_COUNT, and subDownCount
     * charges it later. Without a voucher, FreeAdActivity opens instead and no download starts.
     */
    private void startFreeAdDown(String cacheKey) {
        if (AdFree.isFreeAd("down_free_ad_count")) {
            UmengEvent.logFreeAdDownSelectDialog("有下载劵");
            startDown(cacheKey, DOWN_TYPE_VOUCHER_COUNT, false);
        } else {
            UmengEvent.logFreeAdDownSelectDialog("无下载劵");
            FreeAdActivity.start(getActivity(), 1002);
        }
    }

    /**
     * The type is stored before the listener fires, so a subDownCount caused by this download
     * already sees it.
     */
    private void startDown(String cacheKey, int type, boolean isShowDownTip) {
        DDLog.d(TAG, "notifyStartDown");
        downTypeByKey.put(cacheKey, type);
        // Uses the adType from the last checkDown on this controller.
        DownRewardAd.setShowDownTip(isShowDownTip, adType);
        if (downListener != null) {
            DDLog.d(TAG, "notifyStartDown2");
            downListener.onStartDown();
        }
    }

    private void dismissSelectDialog() {
        // The field is set to null afterwards, so a later call does nothing.
        Dialog dialog = selectDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                selectDialog.dismiss();
            }
            selectDialog = null;
        }
    }

    public interface OnDownListener {
        /**
         * Fires only from startDown, whichever path led there.
         */
        void onStartDown();
    }

    /**
     * Holds the controller weakly, so an open dialog does not keep a released controller alive.
     * Every choice returns early if it is gone.
     */
    private static class DownSelectListener implements DownSelectDialog.OnSelectListener {
        private WeakReference<DownPreController> controllerRef = null;
        private String cacheKey = "";

        public DownSelectListener(DownPreController controller, String cacheKey) {
            controllerRef = new WeakReference<>(controller);
            this.cacheKey = cacheKey;
        }

        @Override
        public void onSelectVipAd() {
            if (controllerRef == null) {
                return;
            }
            DownPreController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            // Only opens the VIP page. No download is recorded or started.
            VipActivity.start(controller.getActivity(), "下载弹框");
        }

        @Override
        public void onSelectPrivilege() {
            if (controllerRef == null || controllerRef.get() == null) {
                return;
            }
            controllerRef.get().startFreeAdDown(cacheKey);
        }

        @Override
        public void onSelectRewardAd() {
            if (controllerRef == null) {
                return;
            }
            DownPreController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            UmengEvent.logFreeAdDownSelectDialog("观看广告增加次数");
            if (DownRewardAd.IMAGE_REWARD == controller.adType) {
                // The reward ad is also held strongly by the controller, so it stays alive while it
                // shows. Any other adType shows nothing.
                if (controller.wallpaperRewardAd == null || controller.wallpaperRewardAd.get() == null) {
                    // A new ad is created only when none is alive. Otherwise the existing one is
                    // shown again.
                    controller.wallpaperRewardAdHolder = new DownRewardAd(controller.adType);
                    controller.wallpaperRewardAd = new WeakReference<>(
                            controller.wallpaperRewardAdHolder);
                }
                // Each showing gets its own close listener carrying this dialog's cache key.
                controller.wallpaperRewardAd.get().showRewardAd(controller.getActivity(),
                        new DownRewardCloseListener(controller, cacheKey));
            } else if (DownRewardAd.VIDEO_REWARD == controller.adType) {
                if (controller.videoRewardAd == null || controller.videoRewardAd.get() == null) {
                    controller.videoRewardAdHolder = new DownRewardAd(controller.adType);
                    controller.videoRewardAd =
                            new WeakReference<>(controller.videoRewardAdHolder);
                }
                controller.videoRewardAd.get().showRewardAd(controller.getActivity(),
                        new DownRewardCloseListener(controller, cacheKey));
            }
        }
    }

    /**
     * Closing the ad starts the download as FREE_COUNT with a tip. onAdShow and onAdFailed do
     * nothing, so a failed ad starts no download.
     */
    private static class DownRewardCloseListener implements OnRewardVerifyListener {
        private WeakReference<DownPreController> controllerRef = null;
        private String cacheKey = "";

        public DownRewardCloseListener(DownPreController controller, String cacheKey) {
            controllerRef = new WeakReference<>(controller);
            this.cacheKey = cacheKey;
        }

        @Override
        public void onAdShow() {

        }

        @Override
        public void onAdClose() {
            if (controllerRef != null) {
                DownPreController controller = controllerRef.get();
                if (controller != null) {
                    controller.startDown(cacheKey, DOWN_TYPE_FREE_COUNT, true);
                }
            }
        }

        @Override
        public void onAdFailed() {

        }
    }
}
