/*
 * Base for event classes; shared events are reported through StatisticsHelper with the application
 * context.
 */
package com.soldaren.common.statistics;

import android.content.Context;

import com.soldaren.common.BaseApplication;

/**
 * 各模块友盟事件类的父类，提供上报用的Context和公共事件
 */
public class BaseUmengEvent {
    /**
     * 列表点击事件，参数为列表名
     */
    public static final String EVENT_CLICK_LIST_ITEM = "EVENT_CLICK_LIST_ITEM";

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    /**
     * 列表中条目被点击
     *
     * @param listName 列表名，如"套图"、"我的套图"
     */
    public static void logClickListItem(String listName) {
        // The list name is sent as the event label, so each list shows up as its own label value.
        StatisticsHelper.onEvent(getContext(), EVENT_CLICK_LIST_ITEM, listName);
    }
}
