/*
 * Picks a guide controller implementation based on two permission checks on the context.
 */
package com.soldaren.core.permissioncompat.guide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.soldaren.core.permissioncompat.check.PermissionCheckUtil;

class GuideControllerFactory {
    private GuideControllerFactory() {
    }

    static GuideController create(@NonNull Context context) {
        // The checks run in order: a 0 from the first gives the activity controller, a 0 from the
        // second gives the float-window one, and anything else gives the default.
        if (PermissionCheckUtil.getInstance(context).checkPermission(context, 100) == 0) {
            return new ActivityGuideController();
        } else if (PermissionCheckUtil.getInstance(context).checkPermission(context, 1) == 0) {
            return new FloatWindowGuideController();
        } else {
            return new DefaultGuideController();
        }
    }
}
