/*
 * Offers a tip dialog after a call show is set. It has an okay button that triggers a callback and
 * a checkbox that stores a preference to stop showing it. Instances are created only through
 * showIfAllowed, which checks that preference first.
 */
package com.soldaren.wallpaper.video.callshow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldaren.common.utils.SPUtils;
import com.soldaren.wallpaper.R;

public class SetCallShowSuccessDialog extends Dialog implements View.OnClickListener {
    /**
     * A stored value of 1 means the tip should not be shown again. A value of 0, also the default
     * when nothing is stored, allows it.
     */
    private static final String noTipPrefKey = "set_callshow_no_tip";
    private OpenButtonClickListener listener;

    public static boolean showIfAllowed(@NonNull Activity activity, OpenButtonClickListener listener) {
        int noTip = SPUtils.loadPrefInt(activity, noTipPrefKey, 0);
        // Returns true only when the dialog was shown. A finishing activity or a nonzero stored
        // value skips it.
        if (!activity.isFinishing() && noTip == 0) {
            new SetCallShowSuccessDialog(activity, listener).show();
            return true;
        }
        return false;
    }

    private SetCallShowSuccessDialog(@NonNull Context context, OpenButtonClickListener buttonClickListener) {
        super(context, R.style.wallpaperdd_MelnoDexDialog);
        listener = buttonClickListener;
    }

    public interface OpenButtonClickListener {
        void onOpenButtonClicked();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.okButton) {
            if (listener != null) {
                listener.onOpenButtonClicked();
            }
        }
        // Both buttons close the dialog, but only the okay button reaches the listener.
        cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_dialog_set_callshow_success_tip);
        findViewById(R.id.okButton).setOnClickListener(this);
        findViewById(R.id.cancelButton).setOnClickListener(this);
        CheckBox noTipCheck = findViewById(R.id.checkBox);
        noTipCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Saved on every toggle rather than on close, so unchecking the box restores 0
            // straight away.
            SPUtils.savePrefInt(getContext(), noTipPrefKey, isChecked ? 1 : 0);
        });
        TextView tipMessage = findViewById(R.id.tipMessage);
        tipMessage.setText(buildTipText());
    }

    private SpannableStringBuilder buildTipText() {
        SpannableStringBuilder builder = new SpannableStringBuilder("建议开启替换来电页面可以防止视频铃声失效哦");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.wallpaperdd_theme_color));
        // Colors the characters at indices 4 to 9 with the theme color. The end index is
        // exclusive, so the span covers six characters.
        builder.setSpan(colorSpan, 4, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }
}
