/*
 * Adds the local area code in front of short local numbers after NumberNormalizer has normalized
 * them; every other number is returned normalized but otherwise unchanged.
 */
package alnezo;

import android.text.TextUtils;

public class PhoneNumberFormatter {
    public static final String TAG = "hb";

    /**
     * (Ljava/lang/String;)Ljava/lang/String;
     */
    public static String formatPhoneNumber(String raw) {
        if (TextUtils.isEmpty(raw)) return "";

        String normalized = NumberNormalizer.normalize(raw);

        if (normalized.startsWith("+")
                || normalized.startsWith("400")
                || normalized.startsWith("800")
                || normalized.startsWith("0")) {
            // already formatted, leave as-is
        } else {
            boolean is96 = false;
            int len = normalized.length();
            if (len >= 5 && len <= 8 && normalized.startsWith("96")) {
                is96 = true;
            }

            // Only numbers of 7 or 8 chars not starting with 1 or 9 get a prefix, plus numbers of
            // 5 to 8 chars starting with 96. Example: 12345678 stays as it is, while 9612345 gets
            // the area code.
            if (normalized.length() < 7 || normalized.length() > 8
                    || normalized.startsWith("9")
                    || normalized.startsWith("1")) {
                if (!is96) {
                    return normalized;
                }
            }

            // get area code prefix
            String areaCode = SharedPrefUtils.getString("user_city_area", null);
            // The stored value is used only if it is 0 followed by 2 or 3 digits. Otherwise
            // CityCache supplies one; that value may be empty, and then it adds nothing.
            if (!isAreaCode(areaCode)) {
                areaCode = CityCache.getUserCityArea();
            }
            if (areaCode != null) {
                normalized = areaCode + normalized;
            }
        }

        return normalized;
    }

    private static boolean isAreaCode(String s) {
        if (s == null) return false;
        // Example: 010 and 0755 pass, while 10 and 01a do not.
        if (s.startsWith("0") && (s.length() == 3 || s.length() == 4)) {
            for (char c : s.toCharArray()) {
                if (!Character.isDigit(c)) return false;
            }
            return true;
        }
        return false;
    }
}
