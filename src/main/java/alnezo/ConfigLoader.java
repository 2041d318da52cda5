/*
 * Loads config.ini from the app's assets into one shared IniParser and answers section and key
 * lookups from it. The first getInstance call builds the only instance with the Context it
 * receives, and later calls return that instance and ignore their argument. When the asset cannot
 * be opened, nothing is parsed, and a read error is caught, so construction still succeeds.
 */
package alnezo;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class ConfigLoader {
    private static ConfigLoader instance;
    private final IniParser parser = new IniParser();
    private String cachedValue = null;
    private Context context;

    private ConfigLoader(Context context) {
        this.context = context;
        InputStream is = openConfigStream();
        if (is != null) {
            try {
                this.parser.load(is);
            } catch (IOException e2) {
            } finally {
                try {
                    // Closing in finally releases the asset stream whether or not parsing threw.
                    is.close();
                } catch (Exception e3) {
                }
            }
        }
    }

    public static ConfigLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigLoader(context);
        }

        return instance;
    }

    private InputStream openConfigStream() {
        try {
            return this.context.getAssets().open("config.ini");
        } catch (Exception e) {
            return null;
        }
    }

    public String getConfigValue(String section, String key) {
        return this.parser.getProperty(section, key);
    }
}
