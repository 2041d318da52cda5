/*
 * Guide display lifecycle: init first, then show or dismiss, then release.
 */
package com.soldaren.core.permissioncompat.guide;

import android.content.Context;

interface GuideController {
    void init(Context context);

    void show(GuideUiConfig config);

    void dismiss();

    void release();
}
