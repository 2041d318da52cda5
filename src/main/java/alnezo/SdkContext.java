/*
 * Holds one Context in a static field shared across the package; it stays null until assigned.
 */
package alnezo;

import android.content.Context;

class SdkContext {
    static Context context;
}
