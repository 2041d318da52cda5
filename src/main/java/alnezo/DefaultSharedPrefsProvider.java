/*
 * Supplies SharedPreferences by name through PrefsHelper, using the Context given at construction.
 */
package alnezo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

class DefaultSharedPrefsProvider implements SharedPrefsProvider {
    final Context context;
    final FiltratorInitializer config;

    DefaultSharedPrefsProvider(FiltratorInitializer configuration, Context ctx) {
        config = configuration;
        context = ctx;
    }

    @Override
    public SharedPreferences getPreferences(String name) {
        // A null or empty name falls back to one fixed default preferences name rather than being
        // passed on.
        if (TextUtils.isEmpty(name)) {
            return PrefsHelper.getPrefs(context, "360_mobliesafe_block_libcore");
        }
        return PrefsHelper.getPrefs(context, name);
    }
}
