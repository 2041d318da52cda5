/*
 * Static front for analytics. init stores the application context, the app key and a debug flag.
 * Each onEvent overload logs in debug mode, then forwards to MobclickAgent. getConfigParams reads
 * from OnlineConfigAgent. Every call takes an optional context: when it is null, the context from
 * init is used instead, so a call made before init with a null context passes null on.
 */
package com.soldaren.common.statistics;

import android.content.Context;

import com.soldaren.common.log.DDLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.Map;

/**
 * 统计入口：事件交给友盟统计，在线参数从友盟在线配置读取
 */
public class StatisticsHelper {
    private static final String TAG = "StatisticsHelper";

    private static Context sContext;
    /**
     * Kept only so it can be shown in debug log lines.
     */
    private static String sAppKey;
    /**
     * 为true时每个事件都打印日志，便于调试
     */
    private static boolean sDebug = false;

    private StatisticsHelper() {
    }

    /**
     * 初始化统计
     *
     * @param appKey 友盟的AppKey
     * @param debug  是否打印事件日志
     */
    public static void init(Context context, String appKey, boolean debug) {
        // A null context is stored as null rather than failing.
        sContext = context == null ? null : context.getApplicationContext();
        sAppKey = appKey;
        sDebug = debug;
        DDLog.d(TAG, "init appKey: " + appKey);
    }

    public static void onEvent(Context context, String eventId) {
        // Logging happens before forwarding, so in debug mode every event is printed even if the
        // library call then fails.
        log(eventId, null);
        MobclickAgent.onEvent(context(context), eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        log(eventId, label);
        MobclickAgent.onEvent(context(context), eventId, label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        log(eventId, map);
        MobclickAgent.onEvent(context(context), eventId, map);
    }

    /**
     * 进程结束前调用，让统计保存未发送的数据
     */
    public static void onKillProcess(Context context) {
        MobclickAgent.onKillProcess(context(context));
    }

    /**
     * 读取在线参数，没有配置时为空字符串
     */
    public static String getConfigParams(Context context, String key) {
        return OnlineConfigAgent.getInstance().getConfigParams(context(context), key);
    }

    private static Context context(Context context) {
        // The caller's context takes priority; the context from init is the fallback.
        return context != null ? context : sContext;
    }

    private static void log(String eventId, Object value) {
        if (sDebug) {
            DDLog.d(TAG, "onEvent[" + sAppKey + "]: " + eventId + " " + value);
        }
    }
}
