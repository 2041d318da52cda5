package alnezo;

import android.content.SharedPreferences;

/**
 * Small callback interface used by {@link SharedPrefUtils} to
 * resolve a {@link SharedPreferences} instance.
 */
public interface SharedPrefsProvider {

    /**
     * @param fileName the {@link SharedPreferences} file name, or
     *                 {@code null} for the default preferences file
     */
    SharedPreferences getPreferences(String fileName);
}
