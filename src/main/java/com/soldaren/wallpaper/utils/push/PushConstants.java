/*
 * Holds static push settings: app id and key pairs for the MI, MZ and OPPO channels, a separate
 * app key and message secret, and a numeric business id for each of five vendor channels.
 */
package com.soldaren.wallpaper.utils.push;

/**
 * 推送相关常量
 */

public class PushConstants {
    public static final String MI_ID = "YOUR_MI_APP_ID";
    public static final String MI_KEY = "YOUR_MI_APP_KEY";
    public static final long MI_PUSH_BUZID = 12017L;

    public static final String MZ_ID = "YOUR_MZ_APP_ID";
    public static final String MZ_KEY = "YOUR_MZ_APP_KEY";
    public static final long MZ_PUSH_BUZID = 12019L;

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String MESSAGE_SECRET = "YOUR_MESSAGE_SECRET";

    public static final String OPPO_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";
    public static final long OPPO_PUSH_BUZID = 12021L;

    /**
     * The HW and VIVO entries carry only a business id, with no id or key pair in this class.
     */
    public static final long HW_PUSH_BUZID = 12018L;

    public static final long VIVO_PUSH_BUZID = 12020L;
}
