/*
 * Builds the intent for a vendor security app's permission screen. Where that activity does not
 * exist, it rewrites the intent by swapping a package fragment in both the package name and the
 * class name. hasFloatWindowPermission delegates to the model check and the ROM-version check in
 * DeviceUtil.
 */
package com.soldaren.core.permissioncompat.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class OppoUtil {

    public static Intent getPermissionIntent(){
        Intent intent =new Intent();
        intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.PermissionTopActivity");
        return intent;
    }

    /**
     * True when either the model check or the ROM-version check passes; no permission state is
     * queried.
     */
    public static boolean hasFloatWindowPermission() {
        return isOppoX9007() || isOppoRomVersionOver3();
    }

    public static boolean isOppoRomVersionOver3() {
        return DeviceUtil.isOppoRomVersionOver3();
    }

    public static boolean isOppoX9007() {
        return DeviceUtil.isOppoX9007();
    }

    /**
     * Returns the same Intent object. It is changed in place only when it targets exactly the
     * class set by getPermissionIntent() and that activity does not resolve. A null intent gives
     * null, and every other case, including a null context or PackageManager, returns the intent
     * untouched.
     */
    public static Intent getPermissionIntent(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }

        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return intent;
        }

        String className = componentName.getClassName();
        if (TextUtils.isEmpty(className)) {
            return intent;
        }
        if (!TextUtils.equals(className, "com.oppo.safe.permission.PermissionTopActivity")) {
            return intent;
        }

        if (null == context) {
            return intent;
        }
        PackageManager packageManager = context.getPackageManager();
        if (null == packageManager) {
            return intent;
        }
        // The component is rewritten only when the original activity does not resolve.
        ActivityInfo activityInfo = intent.resolveActivityInfo(packageManager, PackageManager.MATCH_DEFAULT_ONLY);
        Log.d("ActionExecutor", "getPermissionIntent: " + componentName);
        if (activityInfo == null) {
            String targetPackageName = intent.getComponent().getPackageName();
            String targetClassName = intent.getComponent().getClassName();
            String oppoPkgName = "oppo.safe";
            String packageNameMatch = "color.safecenter";
            if (!TextUtils.isEmpty(targetPackageName)) {
                // replace changes every occurrence of oppoPkgName, so both the package name and
                // the fully qualified class name take the packageNameMatch form.
                targetPackageName = targetPackageName.replace(oppoPkgName, packageNameMatch);
            }

            if (!TextUtils.isEmpty(targetClassName)) {
                targetClassName = targetClassName.replace(oppoPkgName, packageNameMatch);
            }
            intent.setComponent(new ComponentName(targetPackageName, targetClassName));
            Log.d("ActionExecutor", "getPermissionIntent: " + componentName);
        }

        return intent;
    }
}
