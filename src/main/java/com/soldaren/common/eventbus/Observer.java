package com.soldaren.common.eventbus;

/**
 * 事件观察者，由EventManager在主线程回调
 */
public interface Observer {
    void update(Observable observable, EventInfo eventInfo);
}
