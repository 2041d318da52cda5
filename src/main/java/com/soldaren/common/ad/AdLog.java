/*
 * Ad event logging. A subclass's addAdLog fills two static maps from position name id to event
 * name, one for normal events and one for failures. Each send method looks up the event name by id
 * and passes it to send. send always writes a debug log, then sends source, position id and one
 * action or reason value through DDAdSdk.Ins.sendUMLog. An id that was never registered is only
 * logged locally.
 */
package com.soldaren.common.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告日志：每个广告位（adNameId）对应一个统计事件名，由应用在addAdLog中登记；
 * 广告的展示、点击、失败等都以该事件上报，参数为广告来源、广告位ID和动作。
 */
public abstract class AdLog {
    /** key: 广告位名称id，value: 广告日志事件名 */
    public static final Map<Integer, String> mAdLogMap = new HashMap<>();
    /** key: 广告位名称id，value: 广告失败日志事件名 */
    public static final Map<Integer, String> mAdFailedLogMap = new HashMap<>();

    /**
     * 登记各广告位的事件名，SDK初始化时调用
     */
    public abstract void addAdLog();

    /**
     * 上报广告事件，如"点击"、"展示"
     */
    public static void sendLog(String action, EAdSource source, String posId, int adNameId) {
        // The map lookup returns null for an id that addAdLog never registered.
        send(mAdLogMap.get(adNameId), "action", action, source, posId);
    }

    public static void sendShowLog(EAdSource source, String posId, int adNameId) {
        sendLog("展示", source, posId, adNameId);
    }

    /**
     * 上报广告加载失败及原因
     */
    public static void sendFailLog(String reason, EAdSource source, String posId, int adNameId) {
        send(mAdFailedLogMap.get(adNameId), "reason", reason, source, posId);
    }

    private static void send(String eventId, String key, String value, EAdSource source, String posId) {
        DDLog.d("AdLog", eventId + " " + source + "_" + posId + " " + key + ": " + value);
        // The debug line above is written even when the id is unregistered.
        if (eventId == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // String.valueOf turns a null value, source or position id into the text "null" instead of
        // dropping the key.
        map.put(key, String.valueOf(value));
        map.put("source", String.valueOf(source));
        map.put("pos_id", String.valueOf(posId));
        DDAdSdk.Ins.sendUMLog(eventId, map);
    }
}
