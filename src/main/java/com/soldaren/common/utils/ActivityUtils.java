/*
 * Helpers that check whether an Activity is still usable and find the Activity behind a Context by
 * unwrapping ContextWrapper layers.
 */
package com.soldaren.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;

public class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Activity为null、正在结束或已销毁
     */
    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 沿ContextWrapper链找到所属的Activity，找不到返回null
     */
    public static Activity getActivityByContext(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // A Context that is neither an Activity nor a wrapper ends the search. Example: an
            // Application's base context is of this kind, so a lookup from the Application returns
            // null.
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            // Example: a ContextThemeWrapper around an Activity resolves on the second pass of the
            // loop.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static FragmentActivity getFragmentActivityByContext(Context context) {
        Activity activity = getActivityByContext(context);
        // An Activity that is not a FragmentActivity also yields null here.
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }
}
