package com.soldaren.core.daemon.dualprocess;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.lang.ref.WeakReference;

/**
 * Remote Service
 */
public class DaemonRemoteServiceImpl {
    private DaemonRemoteServiceImpl() {
    }

    /**
     * Binds back to DaemonLocalService so each side notices when the other dies. Failures are only
     * logged.
     */
    public static void onStartCommand(Context context) {
        try {
            context.bindService(new Intent(context, DaemonLocalService.class),
                    new ContextConnection(context), Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class ContextConnection implements ServiceConnection {
        private WeakReference<Context> contextRef;

        private ContextConnection(Context context) {
            // A weak reference keeps the connection from holding the context alive. Once the
            // context is collected, the restart below ends in the catch block and nothing is
            // restarted.
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                Context context = contextRef.get();
                // Start, then rebind with a new connection, matching the restart in
                // DaemonLocalService.
                context.startService(new Intent(context, DaemonLocalService.class));
                context.unbindService(this);
                context.bindService(new Intent(context, DaemonLocalService.class), new ContextConnection(context),
                        Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
