/*
 * Runs timed wallpaper rotation with a single delayed Handler message. startService schedules
 * MSG_CHANGE_WALLPAPER after the image play mode, given in minutes. Handling that message changes
 * the wallpaper and then calls AutoChangeWallpaperHelper.startService, whose broadcast comes back
 * through the receiver registered in the constructor and schedules the next change. The handler
 * uses the no-argument Handler constructor, so this object must be built on a thread with a
 * Looper, and messages run on that thread. After onDestroy both the handler and the receiver are
 * null, and every entry point returns without scheduling anything.
 */
package com.soldaren.wallpaper.video.autochange;

import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.log.DDLog;
import com.soldaren.wallpaper.model.CurrentLiveWallpaperParamsData;

/**
 * 自动切换动态壁纸的实现
 *
 * 实现逻辑：根据设置动态壁纸时的，自动切换的配置进行定时触发。
 *      1、获取到当前播放壁纸的路径，获取该壁纸在当前自动切换列表的下一个壁纸。
 *      2、获取成功后更换壁纸
 *      3、新壁纸通知服务，重新开始倒计时。
 */

public class AutoChangeWallpaperService {
    private static final String TAG = AutoChangeWallpaperService.class.getSimpleName();
    private static final int MSG_CHANGE_WALLPAPER = 0x01;

    // 最短自动切换时间为30s，设定时间小于 CHANGE_MIN_DELAY_MS 时，使用该值
    private static final int CHANGE_MIN_DELAY_MS = 30 * 1000;
    private Handler handler = new MessageHandler();
    private AutoChangeMessageReceiver messageReceiver;

    public AutoChangeWallpaperService() {
        // 初始化广播接收，用于接收外面的通知信息
        messageReceiver = new AutoChangeMessageReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AutoChangeWallpaperHelper.AUTO_CHANGE_SERVICE_MESSAGE_HANDING_ACTION);
        try {
            BaseApplication.getContext().registerReceiver(messageReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        startService();
    }

    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (messageReceiver != null) {
            try {
                BaseApplication.getContext().unregisterReceiver(messageReceiver);
                messageReceiver.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            messageReceiver = null;
        }
    }

    public void startService() {
        if (!AutoChangeWallpaperHelper.isImageChangeForTimeType()) {
            return;
        }
        if (handler == null) {
            return;
        }
        // Any pending change is dropped first, so at most one MSG_CHANGE_WALLPAPER message is
        // queued at a time.
        handler.removeCallbacksAndMessages(null);
        Message msg = new Message();
        msg.what = MSG_CHANGE_WALLPAPER;

        // The play mode is in minutes and the cast truncates the product. For example, 2.5 gives
        // 150000 ms, while 0.25 gives 15000 ms, which the floor below raises to 30000.
        long autoChangeTime = (long) (CurrentLiveWallpaperParamsData.getInstance().getImagePlayMode() * 60 * 1000);
        if (autoChangeTime <= 0) {
            // 当设定时间小于等于0，则意味着不进行切换，不需要处理
            return;
        }
        if (autoChangeTime < CHANGE_MIN_DELAY_MS) {
            autoChangeTime = CHANGE_MIN_DELAY_MS;
        }
        handler.sendMessageDelayed(msg, autoChangeTime);

        // 每次重新设定 handler 计时时，保存 当前的系统时间，用于进行时间比对
        CurrentLiveWallpaperParamsData.getInstance().setChangeMessageTime(System.currentTimeMillis());
    }

    public void closeService() {
        if (handler == null) {
            return;
        }

        // 停止服务时，应该取消所有的异步消息，此处只需要取消 Handler Object==null 的消息。
        // 现在的表现为，handler 里面不存在 Object！=null 的消息，故直接全部删除
        handler.removeCallbacksAndMessages(null);
    }

    public void lockScreenOn() {
        DDLog.d(TAG, "lockScreenOn");
        // 当切换机制不为定时切换时，不进行任何处理
        if (!AutoChangeWallpaperHelper.isImageChangeForTimeType()) {
            return;
        }

        long autoChangeTime = (long) (CurrentLiveWallpaperParamsData.getInstance().getImagePlayMode() * 60 * 1000);
        if (autoChangeTime <= 0) {
            // 当设定时间小于等于0，则意味着不进行切换，不需要处理
            return;
        }

        if (handler == null) {
            return;
        }

        long lastMessageTime = CurrentLiveWallpaperParamsData.getInstance().getChangeMessageTime();
        long now = System.currentTimeMillis();
        // For example, play mode 5 gives 300000 ms. If the last schedule was 120000 ms ago, the
        // change is rescheduled 180000 ms out; if 300000 ms or more have passed, the delay stays 0
        // and the change fires at once. The 30-second floor is not applied here, and the saved
        // time is not updated.
        long intervalTime = now - lastMessageTime;
        long delayTime = 0;

        if (intervalTime < autoChangeTime) {
            delayTime = autoChangeTime - intervalTime;
        }

        DDLog.d(TAG, "autoChangeTime == " + autoChangeTime + " intervalTime == " + intervalTime + " delayTime == " + delayTime);
        handler.removeCallbacksAndMessages(null);

        Message msg = new Message();
        msg.what = MSG_CHANGE_WALLPAPER;
        handler.sendMessageDelayed(msg, delayTime);
    }

    private static class MessageHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHANGE_WALLPAPER:
                    // This is checked again at delivery because the shared mode can change while
                    // the message is pending.
                    if (!AutoChangeWallpaperHelper.isImageChangeForTimeType()) {
                        return;
                    }
                    AutoChangeWallpaperHelper.autoChangeOneWallpaper();
                    // Rescheduling goes through the broadcast, so it happens only when the
                    // helper's guards pass; otherwise no further change is queued.
                    AutoChangeWallpaperHelper.startService();
                    break;
            }
        }
    }
}
