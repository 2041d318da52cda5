/*
 * Main-looper Handler that forwards each message to an IHandler held only weakly, so once that
 * handler is collected or clear is called, queued messages are dropped.
 */
package com.soldaren.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 只弱引用持有消息处理者的主线程Handler，避免Activity泄漏
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    private WeakReference<IHandler> ref;

    public WeakHandler(IHandler handler) {
        // Binds to the main looper whichever thread constructs it.
        super(Looper.getMainLooper());
        ref = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        // ref is null after clear, and get returns null once the target is collected; either way
        // the message is ignored.
        IHandler handler = ref == null ? null : ref.get();
        if (handler != null) {
            handler.handleMsg(msg);
        }
    }

    /**
     * 移除所有消息并断开处理者
     */
    public void clear() {
        // A null token removes every pending callback and message.
        removeCallbacksAndMessages(null);
        ref = null;
    }
}
