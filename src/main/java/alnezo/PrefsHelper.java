/*
 * Opens the named SharedPreferences file in mode 0, which is Context.MODE_PRIVATE.
 */
package alnezo;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static final SharedPreferences getPrefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, 0);
    }
}
