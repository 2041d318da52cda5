/*
 * Shows the guide by launching PermissionGuideActivity 300 ms later on the main thread. init must
 * supply a non-null context first; otherwise show and dismiss do nothing. dismiss and release
 * clear pendingShow, so a launch still waiting in the handler is dropped.
 */
package com.soldaren.core.permissioncompat.guide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

class ActivityGuideController implements GuideController {

    private Context context;
    /**
     * True from show until a later dismiss or release; the delayed runnable checks it when it
     * fires.
     */
    private boolean pendingShow;

    @Override
    public void dismiss() {
        if (context != null) {
            pendingShow = false;
            PermissionGuideActivity.dismiss(context);
        }
    }

    @Override
    public void init(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
    }

    @Override
    public void release() {
        pendingShow = false;
        context = null;
    }

    @Override
    public void show(final GuideUiConfig config) {
        if (context != null) {
            pendingShow = true;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingShow) {
                        PermissionGuideActivity.show(context, config);
                    }
                }
            }, 300);
        }
    }
}
