/*
 * Lets callers show or hide the permission guide. Each show releases the previous controller and
 * asks GuideControllerFactory for a new one for the given context, so the way the guide is
 * displayed is chosen again every time. dismiss and release do nothing when no controller exists.
 */
package com.soldaren.core.permissioncompat.guide;

import android.content.Context;
import android.graphics.Rect;

public class PermissionGuideCompat {

    private GuideController controller;

    private void initController(Context context) {
        controller = GuideControllerFactory.create(context);
        controller.init(context);
    }

    public void dismiss() {
        if (controller != null) {
            controller.dismiss();
        }
    }

    public void release() {
        if (controller != null) {
            controller.release();
        }
        controller = null;
    }

    public void show(Context context, Rect bounds, int type) {
        release();
        initController(context);
        // Wraps bounds and type into a config and delegates to the config overload.
        show(context, new GuideUiConfig().setRect(bounds).setType(type));
    }

    public void show(Context context, GuideUiConfig config) {
        release();
        initController(context);
        if (controller != null) {
            controller.show(config);
        }
    }
}
