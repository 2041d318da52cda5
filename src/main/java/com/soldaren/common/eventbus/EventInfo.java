package com.soldaren.common.eventbus;

import android.os.Bundle;

/**
 * 一次事件的内容：事件名和附带的数据（可能为null）
 */
public class EventInfo {
    private final String eventName;
    private final Bundle bundle;

    public EventInfo(String eventName, Bundle bundle) {
        this.eventName = eventName;
        this.bundle = bundle;
    }

    public String getEventName() {
        return eventName;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
