/*
 * Reports whether system accessibility is on and one of this app's own services is among the
 * enabled ones.
 */
package com.soldaren.core.accessibility;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 无障碍服务状态
 */
public class AccessibilityHelper {
    private AccessibilityHelper() {
    }

    /**
     * True when accessibility is on and one of the enabled services ("pkg/cls" entries separated by
     * ':') belongs to this app.
     */
    public static boolean accessibilityEnable(Context context) {
        try {
            // A missing setting reads as 0, meaning off.
            int enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
            if (enabled != 1) {
                return false;
            }
            String services = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (TextUtils.isEmpty(services)) {
                return false;
            }
            for (String service : services.split(":")) {
                // The trailing "/" stops a longer package name that shares this prefix from
                // matching.
                if (service.startsWith(context.getPackageName() + "/")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure to read the settings is treated as disabled.
            e.printStackTrace();
        }
        return false;
    }
}
