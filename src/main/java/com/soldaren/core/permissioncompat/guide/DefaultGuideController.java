package com.soldaren.core.permissioncompat.guide;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Without the rights to draw over or start activities from the background, the guide can only be
 * a toast with its title.
 */
class DefaultGuideController implements GuideController {
    private Context context;
    private Toast toast;

    @Override
    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public void show(GuideUiConfig config) {
        if (context == null || config == null || TextUtils.isEmpty(config.getTitle())) {
            return;
        }
        toast = Toast.makeText(context, config.getTitle(), Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void dismiss() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    @Override
    public void release() {
        dismiss();
        context = null;
    }
}
