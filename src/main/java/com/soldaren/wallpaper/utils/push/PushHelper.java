/*
 * Gathers static push entry points in one class for setup, notification channels, aliases, tags,
 * badges and token hand-off. Of the methods shown, only two carry logic: one switches on ALog
 * printing, and the main-process check defers to CommonUtils. The device token is a public static
 * string that starts empty and is shared process-wide.
 */
package com.soldaren.wallpaper.utils.push;

import android.content.Context;

import com.soldaren.moudle.push.PushChannel;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.taobao.accs.utl.ALog;

public class PushHelper {
    private static final String TAG = "PushHelper";

    /**
     * Extra key under which a push message is carried.
     */
    public static final String PUSH_EXTRA_MSG_KEY = "sys_msg";

    /**
     * Tag value tied to the no-disturb setting that updateNoDisturbTag refers to.
     */
    public static final String PUSH_TAG_NO_DISTURB = "no_disturb";
    /**
     * Public and mutable, so any class can read or overwrite it. Its empty start value means no
     * token has been stored yet.
     */
    public static String mDeviceToken = "";

    /**
     * The context is ignored. Setting the static ALog flag turns on log printing for the whole
     * process, not just one component.
     */
    private static void enableDebugLog(Context context) {
        ALog.isPrintLog = true;
    }

    public static void preInit(Context context) {
    }

    public static void init(Context context, boolean enableDebug) {
    }

    public static void createNotificationChannel(Context context) {
    }

    public static void setPushAlias() {
    }

    public static void deleteAlias() {
    }

    public static void addTags(String... tags) {
    }

    public static void deleteTags(String... tags) {
    }

    public static void updateNoDisturbTag() {
    }

    public static void setPushTokenToTIM() {
    }

    private static void setChannelBuzId(final PushChannel typeTpns, final long bussId) {
    }

    /**
     * The answer comes entirely from CommonUtils.isMainProgress.
     */
    public static boolean isMainProcess(Context context){
        return CommonUtils.isMainProgress(context);
    }

    public static void updateHWBadge(Context context, int number) {
    }
}
