/*
 * Shows a bottom popup confirming that the lock screen has been set, with a hint that names the
 * app and two buttons. show() runs only while the builder's activity is not destroyed. It inflates
 * a fresh layout, sets fixed texts, wires the buttons, and stores the view and height in the
 * builder before calling the base show(). The negative button opens the lock screen activity and
 * dismisses the popup. The positive button opens the lock help page and leaves the popup open.
 */
package com.soldaren.wallpaper.video.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.lockscreen.LockScreenHelper;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.view.popup.BottomPopupWindow;

public class LockScreenSuccessDialog extends BottomPopupWindow {

    private LockScreenSuccessDialog(Builder builder) {
        super(builder);
    }

    @Override
    public void show() {
        // If there is no builder or its activity is destroyed, the call returns silently and
        // nothing is shown.
        if (builder != null && !ActivityUtils.isDestroy(builder.activity)) {
            View view = View.inflate(builder.activity, R.layout.wallpaperdd_dialog_lockscreen_success, null);
            TextView titleTv = view.findViewById(R.id.title_tv);
            ImageView assistantIv = view.findViewById(R.id.assistant_iv);
            TextView messageTv = view.findViewById(R.id.message_tv);
            TextView negativeBt = view.findViewById(R.id.negative_button_tv);
            TextView positiveBt = view.findViewById(R.id.positive_button_tv);

            titleTv.setText("锁屏设置成功！");
            assistantIv.setVisibility(View.VISIBLE);
            // The app name from CommonUtils fills the %s placeholder, so the hint follows the
            // running app's name.
            messageTv.setText(String.format("为避免锁屏失效，请锁定%s~~", CommonUtils.getAppName()));
            negativeBt.setText("查看锁屏");
            positiveBt.setText("观看教程");

            negativeBt.setOnClickListener(v -> {
                // The lock screen is started before dismiss(), and builder.activity is read at
                // click time.
                LockScreenHelper.startLockScreenActivity(builder.activity, true);
                dismiss();
            });
            positiveBt.setOnClickListener(v -> CommonUtils.startLockHelpPage(builder.activity));

            builder.contentView = view;
            // Uses the same height resource as the wallpaper success popup, with the float pixel
            // size truncated to an int.
            builder.height = (int) CommonUtils.getAppContext().getResources().getDimension(R.dimen.wallpaperdd_setting_success_dialog_height);
            super.show();
        }
    }

    public static final class Builder extends BottomPopupWindow.Builder {

        public Builder(@NonNull Activity activity) {
            super(activity);
            setFloating(false);
        }

        @Override
        public LockScreenSuccessDialog build() {
            return new LockScreenSuccessDialog(this);
        }
    }
}
