/*
 * Runs a long-lived service that registers one receiver for phone-state and screen-off broadcasts
 * and hands each one to CallShowPresenter, which shows or dismisses the call show UI or starts the
 * lock screen. onCreate registers the receiver, then sets this service as the DaemonManager
 * listener before starting the daemon. onStartCommand moves the service to the foreground when the
 * start request asks for it. onDestroy undoes the registration and releases the UI through
 * UiManager. onePixelEnable answers the daemon from the stored call-show settings.
 */
package com.soldaren.callshow.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import com.soldaren.callshow.CallShowConstants;
import com.soldaren.callshow.CallShowHelper;
import com.soldaren.callshow.model.CallShowInfo;
import com.soldaren.callshow.ui.UiManager;
import com.soldaren.core.daemon.DaemonManager;
import com.soldaren.core.daemon.IDaemonListener;

/**
 * 来电秀常驻服务：运行期间监听来电状态与灭屏广播，交给 CallShowPresenter 处理。
 * 它也是进程守护（daemon_target_service_name）保活的目标服务。
 */
public class CallShowService extends Service implements IDaemonListener {
    /**
     * The same id is used on every startForeground call, so a repeated start replaces the
     * notification instead of adding one.
     */
    private static final int NOTIFICATION_ID = 0x7c5;
    private static final String CHANNEL_ID = "callshow_service";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the service rather than the receiver's context; the presenter uses it for the
            // permission check, for showing the UI and for starting the lock screen.
            CallShowPresenter.getInstance().onReceive(CallShowService.this, intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, filter);
        DaemonManager.getInstance().setDaemonListener(this);
        // Passes the application context rather than the service itself.
        DaemonManager.getInstance().startDaemon(getApplicationContext());
    }

    /**
     * The one-pixel page keeps the process in front while the screen is off, as long as a call show
     * is on (as at the app's start, App.initCallShow); with the lock screen on, the screen-off
     * already brings the lock screen to the front.
     */
    @Override
    public boolean onePixelEnable() {
        // Missing settings count the same as a disabled call show.
        CallShowInfo info = CallShowHelper.Settings.getSettings(this);
        return info != null && info.isEnable();
    }

    /**
     * The intent's EXTRA_IS_FOREGROUND_SERVICE decides; when the extra is absent, the presenter's
     * flag set by CallShowHelper.startService is the default. A null intent skips the foreground
     * step.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started with startForegroundService must go to the foreground at once.
        if (intent != null && intent.getBooleanExtra(CallShowConstants.EXTRA_IS_FOREGROUND_SERVICE,
                CallShowPresenter.getInstance().isStartForeground())) {
            startForeground(NOTIFICATION_ID, buildNotification());
        }
        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand with a null intent, which therefore does not go to the foreground.
        return START_STICKY;
    }

    private Notification buildNotification() {
        // Notification channels exist only from Android O; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // Creating a channel whose id already exists does not add a second one, so this
                // can run on every foreground start; IMPORTANCE_MIN keeps the notification silent.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "来电秀",
                        NotificationManager.IMPORTANCE_MIN));
            }
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .setContentTitle("来电秀运行中")
                .build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        UiManager.getInstance().releaseUi();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
