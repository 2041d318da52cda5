package com.soldaren.core.daemon.dualprocess;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.soldaren.core.daemon.R;

/**
 * Local Service
 */
public class DaemonLocalService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Class targetServiceClass = getTargetServiceClass();
            // BIND_AUTO_CREATE creates the target service if it is not running and keeps it alive
            // while bound. Losing this binding triggers the restart in ReconnectConnection.
            bindService(new Intent(this, targetServiceClass), new ReconnectConnection(), Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private class ReconnectConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs when the target's process dies: start it again, then bind with a fresh
            // connection so the next loss is caught too.
            try {
                Class targetServiceClass = getTargetServiceClass();
                if (targetServiceClass == null) {
                    return;
                }
                startService(new Intent(DaemonLocalService.this, targetServiceClass));
                unbindService(this);
                bindService(new Intent(DaemonLocalService.this,
                        targetServiceClass), new ReconnectConnection(), Context.BIND_AUTO_CREATE);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    private Class getTargetServiceClass() throws ClassNotFoundException {
        // The class name comes from a string resource. A name that does not resolve throws
        // ClassNotFoundException, which both callers catch and log.
        return Class.forName(getString(R.string.daemon_target_service_name));
    }
}
