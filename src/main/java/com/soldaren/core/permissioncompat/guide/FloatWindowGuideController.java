/*
 * Puts a GuideView in an overlay window fixed to the bottom edge with full width. show adds the
 * window and starts its repeating animation. dismiss, whether from the close button or a caller,
 * stops the animation and removes the window. init must run first: with no context or window
 * manager, show does nothing. release clears both, so init is needed again before the next show.
 */
package com.soldaren.core.permissioncompat.guide;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.soldaren.core.permissioncompat.R;

/**
 * Shows the guide in an overlay window at the bottom of the screen, over the settings page. Used
 * when the floating-window permission is granted.
 */
class FloatWindowGuideController implements GuideController {
    private Context context;
    private WindowManager windowManager;
    private GuideView guideView;

    @Override
    public void init(Context context) {
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void show(GuideUiConfig config) {
        // Only one overlay at a time: while guideView is set, further show calls are ignored until
        // dismiss clears it.
        if (context == null || windowManager == null || guideView != null) {
            return;
        }
        guideView = new GuideView(context);
        guideView.applyConfig(config);
        // The animation loops until the window is dismissed.
        guideView.setAutoRepeat(true);
        guideView.setListener(new GuideView.GuideListener() {
            @Override
            public void onCloseClick() {
                // The close button takes the same path as a caller's dismiss, so the animation is
                // cancelled and the window removed.
                dismiss();
            }

            @Override
            public void onProgressChange(float progress) {
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android O, apps may only add overlays as TYPE_APPLICATION_OVERLAY; earlier versions
        // use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so key input stays with the settings page underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int) context.getResources().getDimension(R.dimen.permissioncompat_guide_view_contain_outer_height);
        try {
            windowManager.addView(guideView, params);
            guideView.startAnimation();
        } catch (Exception e) {
            e.printStackTrace();
            guideView = null;
        }
    }

    @Override
    public void dismiss() {
        if (guideView != null) {
            guideView.cancelAnimation();
            try {
                // Removal errors are only logged, and guideView is still cleared below, so dismiss
                // never throws and leaves no stale view.
                windowManager.removeViewImmediate(guideView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            guideView = null;
        }
    }

    @Override
    public void release() {
        dismiss();
        context = null;
        windowManager = null;
    }
}
