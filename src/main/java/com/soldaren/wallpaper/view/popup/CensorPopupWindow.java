/*
 * Shows a centered notice popup over a living activity. The popup is two thirds of the screen
 * wide, and its text contains a tappable number that calls JumpAppUtils.jumpToQQ and then closes
 * the popup. A close button also dismisses it.
 */
package com.soldaren.wallpaper.view.popup;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaren.common.ui.view.popup.CenterPopupWindow;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.commonres.ui.ProtocolClickableSpan;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.utils.JumpAppUtils;

/**
 * 类描述：壁纸发布审核提示弹出
 */
public class CensorPopupWindow {

    public static void show(Activity activity) {
        if (ActivityUtils.isDestroy(activity))
            return;
        View contentView = View.inflate(activity, R.layout.wallpaperdd_popup_post_go_censor, null);
        int width = ScreenUtils.getScreenWidth();
        // Integer math, for example a 1080px screen gives 1080 * 2 / 3 = 720px. The height wraps
        // the content.
        int popWidth = width * 2 / 3;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(popWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);

        // The popup is built before the span so the click handler can capture it and dismiss it.
        CenterPopupWindow dialog = new CenterPopupWindow.Builder(activity)
                .setContentView(contentView)
                .setFocusable(true)
                .setOutsideTouchable(false)
                .setTouchable(true)
                .build();

        TextView contentTv = contentView.findViewById(R.id.content_tv);

        String content = activity.getString(R.string.wallpaperdd_post_censor_text, "123456789");
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ProtocolClickableSpan clickableSpan = new ProtocolClickableSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpAppUtils.jumpToQQ(activity, "123456789");
                dialog.dismiss();
            }
        }, false, R.color.wallpaperdd_theme_color);
        // The span's position is found by searching the formatted text for the same literal it was
        // formatted with, and it covers 9 characters, the literal's length. The resource must
        // therefore include the argument, or indexOf yields -1 and setSpan throws.
        builder.setSpan(clickableSpan, content.indexOf("123456789"), content.indexOf("123456789") + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setText(builder);
        // LinkMovementMethod is what delivers taps on the TextView to the ClickableSpan.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());

        contentView.findViewById(R.id.close_tv).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
