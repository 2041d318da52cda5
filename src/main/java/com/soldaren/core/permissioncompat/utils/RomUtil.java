package com.soldaren.core.permissioncompat.utils;

import android.os.Build;

/**
 * 识别厂商 ROM
 */
public class RomUtil {
    private RomUtil() {
    }

    /**
     * "EmotionUI", "MIUI", "ColorOS", "Funtouch" or "Flyme", told apart by their version properties;
     * "" for any other ROM.
     */
    public static String getRomName() {
        if (has("ro.build.version.emui")) {
            return "EmotionUI";
        } else if (has("ro.miui.ui.version.name")) {
            return "MIUI";
        } else if (has("ro.build.version.opporom")) {
            return "ColorOS";
        } else if (has("ro.vivo.os.version")) {
            return "Funtouch";
        } else if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return "Flyme";
        }
        return "";
    }

    private static boolean has(String key) {
        return !SystemPropertiesUtil.get(key, "").isEmpty();
    }
}
