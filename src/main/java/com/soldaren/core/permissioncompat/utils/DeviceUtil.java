/*
 * Identifies the device brand and the vendor ROM version from Build constants and from system
 * properties read through SystemPropertiesUtil, and collects kernel and build strings from
 * /proc/version. OppoUtil uses the model check and the ROM check for its float-window decision.
 * Both version checks return false for a missing property, another brand or an unparsable value.
 */
package com.soldaren.core.permissioncompat.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public class DeviceUtil {
    private static final String vivoBrand = "vivo";
    private static final String oppoBrand = "oppo";
    private final static String modelLowerCase = Build.MODEL.toLowerCase();
    private final static String manufacturerLowerCase = Build.MANUFACTURER.toLowerCase();
    /**
     * Read once at class load. brandContains lowercases it for a substring test, so its arguments
     * must already be lowercase.
     */
    private final static String brand = Build.BRAND;

    private static boolean brandContains(String brandStr) {
        return brand.toLowerCase().contains(brandStr);
    }

    public static boolean isEmui() {
        return TextUtils.equals(RomUtil.getRomName(), "EmotionUI");
    }

    public static boolean isBrandVivo() {
        return brandContains(vivoBrand);
    }

    public static boolean isBrandOppo() {
        return brandContains(oppoBrand);
    }

    /**
     * The model comes from getBuildInfo()[2], which stays the literal "null" when /proc/version
     * cannot be read, so a read failure makes this false.
     */
    public static boolean isOppoX9007() {
        String[] buildInfo = DeviceUtil.getBuildInfo();
        if (null != buildInfo && buildInfo.length >= 3) {
            return isBrandOppo() && buildInfo[2].toLowerCase().contains("x9007");
        }
        return false;
    }

    /**
     * Expects a property like "rom_2.5": splitting on "_" and then on "." gives 2 and 5, which
     * pass because x > 2, or x == 2 with y >= 5. "rom_3.0" passes, "rom_2.1" fails, and the
     * default "unknow" has no second piece. The brand must match exactly, ignoring case, unlike
     * the substring test in brandContains.
     */
    public static boolean vivoRomVersionOver2() {
        try {
            boolean result = false;
            String key = "ro.vivo.rom.version";
            String defaultValue = "unknow";
            String version = SystemPropertiesUtil.get(key, defaultValue);
            String brand = Build.BRAND;
            if (null != brand && null != version) {
                if (!brand.toLowerCase().equalsIgnoreCase("vivo")) {
                    return false;
                }
                String[] pieces = version.split("\\_");
                int sIndex = 0;
                int pIndex = 1;
                if (pieces.length >= 2 && pieces[sIndex].toLowerCase().startsWith("rom")) {
                    pieces = pieces[pIndex].split("\\.");
                    if (pieces.length < 2) {
                        return false;
                    }

                    int x = Integer.parseInt(pieces[sIndex]);
                    int y = Integer.parseInt(pieces[pIndex]);
                    int xIndex = 2, yIndex = 5;
                    if (x >= xIndex && (x != xIndex || y >= yIndex)) {
                        result = true;
                    }
                }
            }

            return result;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isOppoRomVersionOver3() {
        boolean result = false;
        String key = "ro.build.version.opporom";
        String defaultValue = "unknow";
        String version = SystemPropertiesUtil.get(key, defaultValue);
        String brand = Build.BRAND;
        if (null == version || null == brand) {
            return result;
        }

        if (!brand.toLowerCase().equalsIgnoreCase("oppo")) {
            return result;
        }

        // For "V3.0.1" the first piece "V3" loses its letter and 3 >= 3 passes; "V2.1" fails, and
        // the default "unknow" fails the prefix test.
        String[] pieces = version.split("\\.");


        if (pieces.length < 1) return result;

        if (!pieces[0].toLowerCase().startsWith("v")) {
            return result;
        }

        if (pieces[0].length() < 2) {
            return result;
        }

        int mainVersion = 3;

        try {
            int main = Integer.parseInt(pieces[0].substring(1));
            result = main >= mainVersion;
        } catch (Exception e) {

        }

        return result;
    }


    /***
     * 检查系统版本
     */
    public static String[] getBuildInfo() {
        // The Build fields are filled only after the first line is read and split, so any failure
        // there, including a null line, leaves all four slots as the string "null".
        String[] info = new String[4];
        String infoContentSeparator = "null";
        info[0] = infoContentSeparator;
        info[1] = infoContentSeparator;
        info[2] = infoContentSeparator;
        info[3] = infoContentSeparator;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/version"), 8192)) {
            String line = reader.readLine();

            int versionIndex = 2;
            // The third token is the kernel release in the usual "Linux version <release> ..."
            // layout.
            String[] details = line.split("\\s+");
            if (details.length > versionIndex) {
                info[0] = details[versionIndex];
            }

            info[1] = Build.VERSION.RELEASE;
            info[2] = Build.MODEL;
            info[3] = Build.DISPLAY;
        } catch (Exception e) {
        }
        return info;
    }
}
