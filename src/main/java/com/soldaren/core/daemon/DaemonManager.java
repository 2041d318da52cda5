package com.soldaren.core.daemon;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.soldaren.core.daemon.dualprocess.DaemonLocalService;
import com.soldaren.core.daemon.dualprocess.DaemonRemoteServiceImpl;
import com.soldaren.core.daemon.jobscheduler.DaemonJobService;
import com.soldaren.core.daemon.onepx.OnePixelReceiver;

public class DaemonManager {
    /**
     * The holder defers creating the instance until getInstance first runs, and class
     * initialization makes that thread-safe without locking.
     */
    private static class SingletonHolder {
        private static DaemonManager instance = new DaemonManager();
    }

    public static DaemonManager getInstance() {
        return SingletonHolder.instance;
    }

    private IDaemonListener daemonListener;
    private Context context;

    private DaemonManager() {
    }

    public void setDaemonListener(IDaemonListener listener) {
        this.daemonListener = listener;
    }

    /**
     * 开启进程守护
     *
     * @param context Context
     */
    public void startDaemon(@NonNull Context context) {
        // Kept for endDaemon, which unregisters through this same context.
        this.context = context;
        registerOnePixel(this.context);
        startLocalService(this.context);
        // JobScheduler exists only from API 21, so older devices rely on the one-pixel receiver
        // and the local service alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Cancel first so a repeated startDaemon call schedules the job afresh.
            cancelDaemonJob(this.context);
            scheduleDaemonJob(this.context);
        }
    }

    /**
     * 开启Local Service
     *
     * @param context Context
     */
    private void startLocalService(@NonNull Context context) {
        // startService can throw, for example when background starts are refused; the exception is
        // only logged so the job scheduling below still runs.
        try {
            Intent localIntent = new Intent(context, DaemonLocalService.class);
            context.startService(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册1像素环境
     *
     * @param context Context
     */
    private void registerOnePixel(@NonNull Context context) {
        OnePixelReceiver.registerReceiver(context);
    }

    void unregisterOnePixel(@NonNull Context context) {
        OnePixelReceiver.unregisterReceiver(context);
    }

    /**
     * 开启JobScheduler拉活机制
     *
     * @param context Context
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void scheduleDaemonJob(@NonNull Context context) {
        DaemonJobService.schedule(context);
    }

    /**
     * 取消JobScheduler拉活机制
     *
     * @param context Context
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void cancelDaemonJob(@NonNull Context context) {
        DaemonJobService.cancel(context);
    }

    public void bindLocalService(Context context) {
        DaemonRemoteServiceImpl.onStartCommand(context);
    }

    /**
     * False when no listener has been set.
     */
    public boolean isOnePixelEnable() {
        return daemonListener != null && daemonListener.onePixelEnable();
    }

    /**
     * Uses the context stored by startDaemon, so call it only after startDaemon.
     */
    public void endDaemon() {
        unregisterOnePixel(context);
    }
}
