/*
 * A Runnable that CailingUtils posts to the main-thread handler when no usable cached cm default
 * ring exists. It starts the app-side query, and DefaultRingCallback reports through the held
 * handler and responseHandler.
 */
package com.soldaren.util.cailing;

import android.os.Handler;

import com.soldaren.util.cmcc.ChinaMobileWebMgr;

final class DefaultRingTask implements Runnable {
    final Handler handler;
    final CailingUtils.ResponseHandler responseHandler;

    DefaultRingTask(Handler handler, CailingUtils.ResponseHandler responseHandler) {
        this.handler = handler;
        this.responseHandler = responseHandler;
    }

    @Override
    public void run() {
        ChinaMobileWebMgr.getInstance().queryDefaultRingByApp(new DefaultRingCallback(this));
    }
}
