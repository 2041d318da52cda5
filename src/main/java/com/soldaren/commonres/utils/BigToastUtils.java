/*
 * Shows a centered toast with a custom rounded text view, from any thread. showLong uses 16 sp
 * text. ExpToastUtils in this package calls the package-private show with its own size, so both
 * share one look.
 */
package com.soldaren.commonres.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.utils.DensityUtils;

/**
 * 屏幕中间显示的大号文字提示
 */
public class BigToastUtils {

    private BigToastUtils() {
    }

    public static void showLong(String msg) {
        show(msg, 16, Toast.LENGTH_LONG);
    }

    /**
     * Null or empty text shows nothing; textSizeSp is in scaled pixels and duration is a Toast
     * length constant.
     */
    static void show(final String msg, final int textSizeSp, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Runnable task = () -> {
            // Built on the application context, so no activity is needed and none is held.
            Context context = BaseApplication.getContext();
            TextView textView = new TextView(context);
            textView.setText(msg);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            textView.setGravity(Gravity.CENTER);
            // Padding and corner radius are given in dp and passed through DensityUtils.dp2px;
            // padding is cast to whole pixels.
            int padding = (int) DensityUtils.dp2px(16);
            textView.setPadding(padding, padding, padding, padding);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xCC000000);
            bg.setCornerRadius(DensityUtils.dp2px(8));
            textView.setBackground(bg);

            // A Toast with a custom view is used instead of Toast.makeText so the text size,
            // background and center gravity set here apply.
            Toast toast = new Toast(context);
            toast.setView(textView);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        };
        // Same thread rule as ToastUtils: run at once on the main looper, otherwise post through
        // AppExecutors' main-thread executor.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            AppExecutors.getInstance().mainThread().execute(task);
        }
    }
}
