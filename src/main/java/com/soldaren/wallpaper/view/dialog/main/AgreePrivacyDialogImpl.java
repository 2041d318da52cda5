/*
 * Builds and shows the privacy-consent dialog. Its message has clickable policy and agreement
 * titles that open the matching web pages. The dialog is offered only on a first start with no
 * recorded consent. It exposes canShow, show and dismiss but does not implement the queue
 * interface; show takes the consent dialog's callback instead of a dismiss listener.
 */
package com.soldaren.wallpaper.view.dialog.main;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;

import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.commonres.dialog.AgreePrivacyDialog;
import com.soldaren.commonres.ui.ProtocolClickableSpan;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.ui.webview.WebViewActivity;
import com.soldaren.wallpaper.utils.CommonUtils;

/**
 * 同意隐私协议，协议弹窗
 */
public class AgreePrivacyDialogImpl {
    private AgreePrivacyDialog dialog;

    /**
     * The resource string receives the app name and the two titles twice each. indexOf attaches
     * each link to only the first occurrence of its title.
     */
    private SpannableStringBuilder buildMessage(final Context context) {
        String allText = context.getString(R.string.wallpaperdd_splash_permission_message, CommonUtils.getAppName(),
                "《隐私政策》", "《用户协议》", "《隐私政策》", "《用户协议》");

        SpannableStringBuilder builder = new SpannableStringBuilder(allText);
        ClickableSpan clickableSpan1 = new ProtocolClickableSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startProtocolPrivacy(context);
            }
        }, false);
        // The span covers the whole bracketed title: it starts where the title is found and ends
        // after its full length.
        int start = allText.indexOf("《隐私政策》");
        int end = start + "《隐私政策》".length();
        builder.setSpan(clickableSpan1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ProtocolClickableSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startProtocolUser(context);
            }
        }, false);
        start = allText.indexOf("《用户协议》");
        end = start + "《用户协议》".length();
        builder.setSpan(clickableSpan2, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Both conditions must hold: for example, consent not yet given but a start count of 1 gives
     * false.
     */
    public static boolean isShowDialog() {
        int appStartCount = AppDepend.Ins.provideDataManager().getAppStartCount();
        return !AppDepend.Ins.provideDataManager().isAgreeSplashPrivacy() && appStartCount == 0;
    }

    public boolean canShow() {
        return isShowDialog();
    }

    /**
     * Clears the reference after dismissing, so repeated calls do nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public void show(Activity activity, AgreePrivacyDialog.Callback callback) {
        // A destroyed activity is skipped before the show event is logged, so no event is recorded
        // for it.
        if (ActivityUtils.isDestroy(activity)) {
            return;
        }
        UmengEvent.logAgreePrivacy("dialog_show");
        // The dialog cannot be cancelled by the back key or an outside touch; the callback alone
        // decides what happens next.
        dialog = new AgreePrivacyDialog.Builder(activity)
                .setTitle(activity.getString(R.string.wallpaperdd_splash_permission_title))
                .setMessage(buildMessage(activity))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setCallBack(callback)
                .show();
    }
}
