/* Stand-in for the Baidu Mobads SDK: the permission switches the app sets before init. The stand-in reads no device ID and no app list, so there is nothing to allow. */
package com.baidu.mobads;

public class MobadsPermissionSettings {

    public static void setPermissionReadDeviceID(boolean enable) {
    }

    public static void setPermissionAppList(boolean enable) {
    }
}
