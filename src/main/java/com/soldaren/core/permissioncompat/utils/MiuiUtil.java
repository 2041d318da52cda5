/*
 * Decides whether the app may show floating windows on one vendor's ROM by combining the SDK
 * level, the ROM version-name property, the incremental build version and AppOps checks.
 * checkFloatWindowPermission is the entry point and returns true without checking unless
 * requiresFloatWindowCheck holds. When it does hold, checkMiuiFloatWindow requires the device test
 * and uses a reflective AppOps call for version names V6 and V7 with a new enough build. For any
 * other version it falls back to the SDK level and application flag bits.
 */
package com.soldaren.core.permissioncompat.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MiuiUtil {
    /**
     * Threshold compared piece by piece in isMiuiVersionNewer.
     */
    private final static String targetVersion = "3.3.29";

    private MiuiUtil() {
    }

    /**
     * Character.isLetter also accepts non-ASCII letters; null or empty input gives false.
     */
    private static boolean containsLetter(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        boolean containsLetter = false;
        for (int i = 0; i < str.length(); i++) {
            if (Character.isLetter(str.charAt(i))) {
                containsLetter = true;
                break;
            }
        }
        return containsLetter;
    }

    /**
     * Tests the display id upper-cased, then brand and manufacturer lower-cased, then model,
     * device and product with case-sensitive substring tests. It returns true at the first match
     * and false if none matches.
     */
    public static boolean isXiaomiDevice() {
        boolean isXiaomi = false;

        if (Build.DISPLAY != null) {
            String display = Build.DISPLAY.toUpperCase();
            if (display.indexOf("MIUI") > -1) {
                isXiaomi = true;
            }
        }

        if (isXiaomi) {
            return true;
        }

        String manufacturer = Build.BRAND;
        if (manufacturer != null && manufacturer.toLowerCase().contains("xiaomi")) {
            isXiaomi = true;
        }

        if (isXiaomi) {
            return true;
        }

        manufacturer = Build.MANUFACTURER;
        if (manufacturer != null && manufacturer.toLowerCase().contains("xiaomi")) {
            isXiaomi = true;
        }

        if (isXiaomi) {
            return true;
        }

        if (Build.MODEL != null && (Build.MODEL.contains("MI-ONE"))) {
            isXiaomi = true;
        }

        if (isXiaomi) {
            return true;
        }
        if (Build.DEVICE != null && (Build.DEVICE.contains("mione"))) {
            isXiaomi = true;
        }

        if (isXiaomi) {
            return true;
        }

        if (Build.PRODUCT != null && Build.PRODUCT.contains("mione")) {
            isXiaomi = true;
        }
        return isXiaomi;
    }

    /**
     * True only when the version-name property is V5, V6 or V7, ignoring case, and
     * isMiuiVersionNewer also holds; the "unknow" default matches none of them.
     */
    private static boolean isMiuiV5To7() {
        String key = "ro.miui.ui.version.name";
        String v5To7 = "V5";
        String v6 = "V6";
        String v7 = "V7";
        String defaultValue = "unknow";
        String version = SystemPropertiesUtil.get(key, defaultValue);

        return (version.equalsIgnoreCase(v5To7) || version.equalsIgnoreCase(v6) || version.equalsIgnoreCase(v7)) && isMiuiVersionNewer();
    }


    /**
     * True for V8 or V9, ignoring case, or whenever isMiuiV5To7 is true, so a V6 name with a new
     * enough build also counts.
     */
    private static boolean isMiuiV8OrLater() {
        String key = "ro.miui.ui.version.name";
        String v8 = "V8";
        String v9 = "V9";
        String defaultValue = "unknow";
        String version = SystemPropertiesUtil.get(key, defaultValue);

        return version.equalsIgnoreCase(v9) || version.equalsIgnoreCase(v8) || isMiuiV5To7();
    }

    /**
     * The same test as isMiuiV5To7 without V5; it decides whether checkMiuiFloatWindow uses the
     * reflective AppOps call.
     */
    private static boolean isMiuiV6OrV7() {
        String key = "ro.miui.ui.version.name";
        String v6 = "V6";
        String v7 = "V7";
        String defaultValue = "unkonw";
        String version = SystemPropertiesUtil.get(key, defaultValue);
        return (version.equalsIgnoreCase(v6) || version.equalsIgnoreCase(v7)) && isMiuiVersionNewer();
    }


    public static boolean checkFloatWindowPermission(Context context) {
        boolean result = true;
        // Unless requiresFloatWindowCheck holds, the permission is reported as granted without any
        // query.
        if (requiresFloatWindowCheck()) {
            result = checkMiuiFloatWindow(context);
        }
        return result;
    }

    private static boolean requiresFloatWindowCheck() {
        // Greater than 21 means API 22 and up; on 21 or lower only the version-name property
        // decides.
        return Build.VERSION.SDK_INT > 21 || isMiuiV8OrLater();
    }

    /**
     * For all-digit versions, returns true when the first compared piece that differs from the same
     * piece of 3.3.29 is greater. "3.3.30" gives true; "3.3.29" gives false, since equal is not newer. Non-digit
     * pieces are skipped. For versions with letters, "JLB" plus a number of 22 or more gives true:
     * "JLB22.0" gives true, "JLB21.5" gives false. Any other text with letters gives true,
     * including the default "unknow". Exceptions also give true.
     */
    private static boolean isMiuiVersionNewer() {
        try {
            String key = "ro.build.version.incremental";
            String defaultValue = "unknow";
            String currVersion = SystemPropertiesUtil.get(key, defaultValue);
            if (TextUtils.isEmpty(currVersion)) {
                return false;
            }

            if (!containsLetter(currVersion)) {
                String pointStr = "\\.";
                String[] currPieces = currVersion.split(pointStr);
                String[] targetPieces = targetVersion.split(pointStr);
                boolean ret = false;

                // Only as many pieces as the shorter version has are compared. "3.3" against
                // "3.3.29" finds two equal pieces and returns false, while "3.4" returns true at
                // the second piece.
                int count = currPieces.length > targetPieces.length ? targetPieces.length : currPieces.length;
                for (int i = 0; i < count; ++i) {
                    String curr = currPieces[i];
                    String target = targetPieces[i];
                    if (!TextUtils.isEmpty(curr) && TextUtils.isDigitsOnly(curr) && !TextUtils.isEmpty(target) && TextUtils.isDigitsOnly(target)) {
                        if (Integer.parseInt(curr) > Integer.parseInt(target)) {
                            ret = true;
                            break;
                        } else if (Integer.parseInt(curr) < Integer.parseInt(target)) {
                            break;
                        }
                    }
                }

                return ret;
            } else {
                String openError = "JLB";
                int versionOffset = 3;
                if (currVersion.startsWith(openError)) {
                    // The text after the three-character prefix is parsed as a float. "JLB" alone
                    // leaves an empty string, which throws and lands in the catch, so it also
                    // returns true.
                    Float version = Float.valueOf(currVersion.substring(versionOffset));
                    float errorVersion = 22f;
                    if (version >= errorVersion) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            }


        } catch (Exception e) {
            return true;
        }
    }

    private static boolean checkMiuiFloatWindow(Context context) {
        // A null context, or a device that fails both isXiaomiDevice and isMiuiV5To7, is treated
        // as not granted.
        if (null == context) {
            return false;
        }

        if (!isXiaomiDevice() && !isMiuiV5To7()) {
            return false;
        }

        Context innerContext = context.getApplicationContext();
        String pkgName = innerContext.getPackageName();

        boolean ret = false;
        ApplicationInfo appInfo = null;
        try {
            // The uid and flags come from this package's own ApplicationInfo; a lookup failure is
            // caught below and gives false.
            appInfo = innerContext.getPackageManager().getPackageInfo(pkgName, 0).applicationInfo;
            int uid = appInfo.uid;

            if (isMiuiV6OrV7()) {
                ret = checkOpAllowedByReflection(innerContext, uid, pkgName);
            } else {
                int FLAG_IS_ACTIVITY_REPLACED = 0x2000000;
                int FLAG_USE_DEFAULT_UNBOUND_TIMESTAMP = 0x8000000;
                // In this branch, API 23 and up gives false. API 19 to 22 gives true when bit
                // 0x2000000 is clear. In every other case, including below 19, the result is true
                // only when bit 0x8000000 is clear. For example, API 22 with 0x2000000 set and
                // 0x8000000 clear gives true.
                if (Build.VERSION.SDK_INT >= 23) {
                    ret = false;
                } else if (Build.VERSION.SDK_INT >= 19 && (appInfo.flags & FLAG_IS_ACTIVITY_REPLACED) == 0) {
                    ret = true;
                } else {
                    int bit = appInfo.flags & FLAG_USE_DEFAULT_UNBOUND_TIMESTAMP;
                    ret = bit == 0;
                }
            }

        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * Resolves Context.APP_OPS_SERVICE and AppOpsManager.MODE_ALLOWED by reflection, then calls
     * checkOp with op code 24 for the given uid and package. It returns true only when the result
     * equals the reflected MODE_ALLOWED. If the service-name field is not a String the result
     * stays false, and a missing class, field or method also gives false.
     */
    private static boolean checkOpAllowedByReflection(Context context, int uid, String pkgName) {
        try {
            boolean ret = false;
            Class<?> contextClass = Class.forName("android.content.Context");
            String type = "APP_OPS_SERVICE";
            Field opServiceField = contextClass.getDeclaredField(type);
            opServiceField.setAccessible(true);

            Object value = opServiceField.get(contextClass);
            if (value instanceof String) {
                Method getSystemService = contextClass.getMethod("getSystemService", new Class[]{String.class});
                String serviceName = (String) value;

                Object serviceObj = getSystemService.invoke(context, new Object[]{serviceName});

                Class<?> appOpsManagerClass = Class.forName("android.app.AppOpsManager");
                String fieldName = "MODE_ALLOWED";
                Field modeAllowedField = appOpsManagerClass.getDeclaredField(fieldName);
                modeAllowedField.setAccessible(true);

                int modeAllowed = modeAllowedField.getInt(appOpsManagerClass);

                String method = "checkOp";

                Method checkOp = appOpsManagerClass.getMethod(method, new Class[]{int.class, int.class, String.class});

                int code = 24;

                int checkResult = (Integer) checkOp.invoke(serviceObj, new Object[]{code, uid, pkgName});
                ret = modeAllowed == checkResult;
            }

            return ret;

        } catch (Exception e) {
            return false;
        }
    }
}
