/*
 * Singleton holding push state shared across the app, at present one string of IM extension data.
 */
package com.soldaren.moudle.push;

/**
 * 推送模块的全局状态：厂商通道带来的离线IM消息扩展字段
 */
public class PushManager {
    private static volatile PushManager instance;

    /** vivo通道点击通知时带来的IM扩展内容，读取一次后清空 */
    private String vivoIMExt;

    /**
     * Double-checked locking; the volatile field makes the new instance visible to other threads.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public String getVivoIMExt() {
        // Read once: the field is cleared, so a second call returns null until the value is set
        // again.
        String ext = vivoIMExt;
        vivoIMExt = null;
        return ext;
    }
}
