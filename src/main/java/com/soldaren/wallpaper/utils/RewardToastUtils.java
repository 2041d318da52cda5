package com.soldaren.wallpaper.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.soldaren.common.BaseApplication;
import com.soldaren.wallpaper.ad.rewardad.DownRewardAd;
import com.soldaren.wallpaper.kernel.AppDepend;

/**
 * 看完奖励视频后提示获得的免广告次数
 */
public class RewardToastUtils {

    private RewardToastUtils() {
    }

    /**
     * @param rewardType DownRewardAd.VIDEO_REWARD 或 IMAGE_REWARD
     * @param duration   提示显示的时长，毫秒
     */
    public static void show(int rewardType, int duration) {
        int count = AppDepend.Ins.provideDataManager().getRewardSettingCount(rewardType);
        String type = rewardType == DownRewardAd.VIDEO_REWARD ? "视频" : "图片";
        final Toast toast = Toast.makeText(BaseApplication.getContext(),
                "奖励已到账，可免广告设置" + count + "次" + type, Toast.LENGTH_LONG);
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(toast::cancel, duration);
    }
}
