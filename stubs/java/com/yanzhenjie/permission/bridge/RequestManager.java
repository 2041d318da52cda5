/* Stand-in for AndPermission's RequestManager (the app uses a patched AndPermission with RequestManager.destory()): replaces the served library's class, same queue and executor, plus destory(). */
package com.yanzhenjie.permission.bridge;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RequestManager {
    private static RequestManager sManager;

    private final BlockingQueue<BridgeRequest> mQueue = new LinkedBlockingQueue<>();

    public static RequestManager get() {
        synchronized (RequestManager.class) {
            if (sManager == null) {
                sManager = new RequestManager();
            }
            return sManager;
        }
    }

    private RequestManager() {
        new RequestExecutor(mQueue).start();
    }

    public void add(BridgeRequest request) {
        mQueue.add(request);
    }

    /**
     * Called when the app's main screen is destroyed: requests still waiting are dropped, and the
     * next request starts with a new manager.
     */
    public static void destory() {
        synchronized (RequestManager.class) {
            if (sManager != null) {
                sManager.mQueue.clear();
                sManager = null;
            }
        }
    }
}
