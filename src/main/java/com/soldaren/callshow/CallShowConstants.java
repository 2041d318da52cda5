/*
 * Shared keys for the call-show configuration store: the provider authority and content URI, the
 * intent actions and extras for waking the process and starting the service, the column names of
 * the configuration table, and the integer codes for SIM slots and enable state. CallShowHelper
 * builds its queries and ContentValues from these, and CallShowProvider registers its URI matcher
 * with the same authority and path.
 */
package com.soldaren.callshow;

import android.net.Uri;

public final class CallShowConstants {
    public static final String AUTHORITY = "com.melnodex.hiwallpaper.callshow.provider";
    public static final String PATH_CALLSHOW_CONFIG = "callshow_config";
    public static final String ACTION_WAKE_PROCESS = "com.melnodex.hiwallpaper.callshow.action.WAKE_PROCESS";
    public static final String ACTION_FOREGROUND_SERVICE = "com.melnodex.hiwallpaper.callshow.action.FOREGROUND_SERVICE";

    /**
     * Phone value of the row holding the settings that apply to every caller.
     * CallShowHelper.Settings writes under it, getAllPersonalConfig excludes it, and the provider
     * refuses deletes whose arguments name it.
     */
    public static final String GLOBAL_PHONE = "globalphone";

    public static final Uri CALLSHOW_CONFIG_URI = Uri.parse("content://"
            + CallShowConstants.AUTHORITY + "/" + PATH_CALLSHOW_CONFIG);
    public static final String EXTRA_WAKE_PROCESS = "cs_wake_process_extra";
    public static final String EXTRA_IS_FOREGROUND_SERVICE = "is_foreground_service";
    public static final String EXTRA_PHONE_NUMBER = "cs_phone_number";

    /**
     * Each setting has a shared column plus _slot0 and _slot1 variants. The helper writes the
     * shared column and both slot columns for SLOT_ALL, and a single slot column otherwise. The
     * enable and flash setters always rewrite the shared column as well.
     */
    public static final class CsColumns {
        public static final String PHONE = "_phone";
        public static final String EXTRA = "_extra";
        public static final String ENABLE = "_enable";
        public static final String ENABLE_SLOT0 = "_enable_slot0";
        public static final String ENABLE_SLOT1 = "_enable_slot1";

        public static final String FLASH = "_flash";
        public static final String FLASH_SLOT0 = "_flash_slot0";
        public static final String FLASH_SLOT1 = "_flash_slot1";

        public static final String INFO_VIEW = "info_view";
        public static final String INFO_VIEW_SLOT0 = "info_view_slot0";
        public static final String INFO_VIEW_SLOT1 = "info_view_slot1";
        public static final String INFO_CONF = "info_conf";
        public static final String INFO_CONF_SLOT0 = "info_conf_slot0";
        public static final String INFO_CONF_SLOT1 = "info_conf_slot1";

        public static final String BUTTON_VIEW = "button_view";
        public static final String BUTTON_VIEW_SLOT0 = "button_view_slot0";
        public static final String BUTTON_VIEW_SLOT1 = "button_view_slot1";
        public static final String BUTTON_CONF = "button_conf";
        public static final String BUTTON_CONF_SLOT0 = "button_conf_slot0";
        public static final String BUTTON_CONF_SLOT1 = "button_conf_slot1";

        public static final String CONTENT_VIEW = "content_view";
        public static final String CONTENT_VIEW_SLOT0 = "content_view_slot0";
        public static final String CONTENT_VIEW_SLOT1 = "content_view_slot1";
        public static final String CONTENT_CONF = "content_conf";
        public static final String CONTENT_CONF_SLOT0 = "content_conf_slot0";
        public static final String CONTENT_CONF_SLOT1 = "content_conf_slot1";
    }

    public static final int SLOT_0   = 0;  //sim0:slot 0
    public static final int SLOT_1   = 1;  //sim1:slot 1
    public static final int SLOT_ALL = 2;  //双卡通用

    /**
     * The enable and flash columns store these ints, and parseCursor reads only CS_ENABLE as true,
     * so both 0 and 2 come back as off.
     */
    public static final int CS_ENABLE_UNKNOW = 0;  //来电秀未设置任何配置信息
    public static final int CS_ENABLE        = 1;  //来电秀可用
    public static final int CS_UNENABLE      = 2;  //来电秀不可用
}
