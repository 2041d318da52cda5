/*
 * Looks up a system service through the application Context rather than the Context that was
 * passed in.
 */
package alnezo;

import android.content.Context;

public class SystemServiceHelper {
    public static Object getSystemService2(Context context, String name) {
        return context.getApplicationContext().getSystemService(name);
    }
}
