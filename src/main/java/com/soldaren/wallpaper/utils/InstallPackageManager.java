package com.soldaren.wallpaper.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.soldaren.common.BaseApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听应用安装（系统的 PACKAGE_ADDED 广播），通知注册的监听
 */
public class InstallPackageManager {

    public interface OnPackageAddedListener {
        void onPackageAdded(@NonNull String packageName);
    }

    private static volatile InstallPackageManager instance;

    private final List<OnPackageAddedListener> listeners = new CopyOnWriteArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            String packageName = data == null ? null : data.getSchemeSpecificPart();
            if (packageName == null) {
                return;
            }
            for (OnPackageAddedListener listener : listeners) {
                listener.onPackageAdded(packageName);
            }
        }
    };

    private InstallPackageManager() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        BaseApplication.getContext().registerReceiver(receiver, filter);
    }

    public static InstallPackageManager getInstance() {
        if (instance == null) {
            synchronized (InstallPackageManager.class) {
                if (instance == null) {
                    instance = new InstallPackageManager();
                }
            }
        }
        return instance;
    }

    public void addPackageAddedListener(OnPackageAddedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
