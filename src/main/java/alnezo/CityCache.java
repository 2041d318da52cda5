/*
 * Returns the user's city area code from a static in-memory copy, loading it from shared
 * preferences under user_city_area while that copy is empty. All state is static and
 * unsynchronized. loading and cacheTime mark a read in progress, and failTime limits resetting an
 * empty value to once per failRetryMs.
 */
package alnezo;

import android.text.TextUtils;

public class CityCache {
    private static final String TAG = "ha";

    private static String cachedArea = "";
    private static long cacheTime;
    private static boolean loading;
    private static long failTime;
    private static int failRetryMs = 60 * 60 * 8 * 1000;
    private static int cacheValidityMs = 5 * 1000 * 60;

    /**
     * ()Ljava/lang/String;
     */
    public static String getUserCityArea() {
        // Timestamps later than now are cleared, so the elapsed-time checks below never work with
        // a negative span.
        if (cacheTime > System.currentTimeMillis()) {
            cacheTime = 0L;
        }
        if (failTime > System.currentTimeMillis()) {
            failTime = 0L;
        }
        if (loading) {
            if (System.currentTimeMillis() - cacheTime <= cacheValidityMs) {
                return cachedArea;
            }
            loading = false;
            cacheTime = 0L;
        }
        loading = true;
        cacheTime = System.currentTimeMillis();

        if (TextUtils.isEmpty(cachedArea)) {
            cachedArea = SharedPrefUtils.getString("user_city_area", null);
        }
        if (TextUtils.isEmpty(cachedArea) && (System.currentTimeMillis() - failTime) > failRetryMs) {
            failTime = System.currentTimeMillis();
            cachedArea = "";
        }
        loading = false;
        cacheTime = 0L;

        String result = cachedArea;
        // Preferences can return the null default, and that null becomes an empty string.
        if (result == null) {
            result = "";
        }
        return result;
    }
}
