/*
 * Drives the incoming-call overlay. show resolves which call-show settings apply to the number,
 * builds the content, info and button views into one CallShowView, and after a short delay adds it
 * to a system window through WindowCompat. The instance is a process-wide singleton that keeps the
 * window, view, flashlight and pending show task between calls: setup reuses them, and callDismiss
 * or releaseUi tears them down. It also receives the view's close, answer and reject events,
 * passing answer and reject on to PhoneUtil.
 */
package com.soldaren.callshow.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.soldaren.callshow.FlashLightCompat;
import com.soldaren.callshow.model.CallShowInfo;

/**
 * 来电秀的界面显示管理
 */
public final class UiManager implements BasePhoneButtonLayout.PhoneButtonListener, CallShowView.CallShowListener {

    private static final String TAG = "UiManager";

    private FlashLightCompat flashLight;
    private WindowCompat windowCompat;
    private CallShowView callShowView;
    /**
     * Uses the main looper so the delayed show runs on the UI thread, whatever thread show was
     * called from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the pending delayed show so dismissWindow can cancel it before it fires.
     */
    private Runnable showRunnable;

    /**
     * JVM class initialization creates the instance once, on the first getInstance call.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static UiManager instance = new UiManager();
    }

    public static UiManager getInstance() {
        return SingletonHolder.instance;
    }

    private UiManager() {
    }

    /**
     * Returns null when neither settings object exists, or when either one exists but is disabled,
     * so a disabled global setting also blocks a number's personal setting. Otherwise the personal
     * setting wins. The global one is used only when no personal one exists, and only then is the
     * phone written into it. The flashlight may start here as a side effect, before any view is
     * built.
     */
    private CallShowInfo obtainCallShowInfo(@NonNull Context context, String phone, int simType) {
        CallShowInfo settings = ContactLookup.getSettingsInfo(context);
        CallShowInfo personal = ContactLookup.getPersonalSettingsInfo(context, phone);

        Log.d(TAG, "obtainCallShowInfoIfEnable: " + settings + " , personal - " + personal);

        if (settings == null && personal == null) {
            return null;
        }

        if (settings != null && !settings.isEnable() || personal != null && !personal.isEnable()) {
            return null;
        }

        updateFlashLight(context, settings, personal);

        CallShowInfo callShowInfo = personal;
        if (callShowInfo == null) {
            // 未设置个人喜好，使用全局设置
            callShowInfo = settings;
            // settings cannot be null here, because the both-null case returned above.
            settings.setPhone(phone);
        }
        return callShowInfo;
    }

    private void startFlashLight(Context context) {
        if (flashLight == null) {
            flashLight = new FlashLightCompat(context);
            flashLight.start();
        }
    }

    /**
     * Returns false without building anything when overlay permission is missing on API 23+ or
     * when no enabled settings apply. The window and CallShowView are created before the content
     * view is checked, so a failed content setup leaves them allocated but not shown.
     */
    private boolean setupViews(@NonNull Context context, String phone, int simType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                return false;
            }
        }
        final CallShowInfo info = obtainCallShowInfo(context, phone, simType);
        Log.d(TAG, "setCallShowViews: " + info);
        if (info == null) {
            return false;
        }

        ensureWindow(context);
        ensureCallShowView(context);

        // Content has no built-in default, unlike info and button, which fall back to
        // DefaultInfoView and PhoneBounceButton.
        if (!setupContentView(context, info, simType)) {
            return false;
        }
        setupInfoView(context, info, simType);
        setupButtonView(context, info, simType);
        return true;
    }

    /**
     * Takes the per-SIM class and config, falling back to the simType 2 entries when this SIM's
     * class name is empty. If the class cannot be instantiated, a PhoneBounceButton is used with
     * no config applied.
     */
    private void setupButtonView(Context context, CallShowInfo info, int simType) {
        String buttonView = info.getButtonView(simType);
        String buttonConfig = info.getButtonConfig(simType);
        if (TextUtils.isEmpty(buttonView)) {
            buttonView = info.getButtonView(2);
            buttonConfig = info.getButtonConfig(2);
        }

        BasePhoneButtonLayout buttonLayout = ViewUtils.createViewByClassName(context, buttonView);
        if (buttonLayout == null) {
            BasePhoneButtonLayout phoneButton = new PhoneBounceButton(context);
            callShowView.setButtonView(phoneButton);
            phoneButton.setPhoneButtonListener(this);
        } else {
            callShowView.setButtonView(buttonLayout);
            buttonLayout.setUiConfig(buttonConfig);
            buttonLayout.setPhoneButtonListener(this);
        }
    }

    /**
     * Starts the flashlight when only global settings exist with flash on, or when both exist and
     * both have flash on. A personal setting without a global one never starts it. startFlashLight
     * skips when a flashlight is already held, so repeated calls start it at most once.
     */
    private void updateFlashLight(@NonNull Context context, CallShowInfo settings, CallShowInfo personal) {
        if (settings != null && personal == null && settings.isFlashEnable()) {
            startFlashLight(context);
        } else if (personal != null && settings != null
                && personal.isFlashEnable() && settings.isFlashEnable()) {
            startFlashLight(context);
        }
    }

    /**
     * Only callDismiss and releaseUi call this; close, answer and reject dismiss the window
     * without stopping the flashlight.
     */
    private void releaseFlashLight() {
        if (flashLight != null) {
            flashLight.release();
            flashLight = null;
        }
    }

    private void setupInfoView(Context context, CallShowInfo info, int simType) {
        String infoView = info.getInfoView(simType);
        String infoConfig = info.getInfoConfig(simType);
        if (TextUtils.isEmpty(infoView)) {
            infoView = info.getInfoView(2);
            infoConfig = info.getInfoConfig(2);
        }
        BaseInfoLayout infoLayout = ViewUtils.createViewByClassName(context, infoView);
        if (infoLayout == null) {
            DefaultInfoView defaultInfoView = new DefaultInfoView(context);
            defaultInfoView.setPhoneNumber(info.getPhone());
            callShowView.setInfoView(defaultInfoView);
        } else {
            infoLayout.setPhoneNumber(info.getPhone());
            callShowView.setInfoView(infoLayout);
            infoLayout.setUiConfig(infoConfig);
        }
    }

    /**
     * Returning false when no content class resolves, even after the fallback, makes show give up.
     */
    private boolean setupContentView(Context context, CallShowInfo info, int simType) {
        String contentView = info.getContentView(simType);
        String contentConfig = info.getContentConfig(simType);
        if (TextUtils.isEmpty(contentView)) {
            contentView = info.getContentView(2);
            contentConfig = info.getContentConfig(2);
        }
        BaseCallShowLayout contentLayout = ViewUtils.createViewByClassName(context, contentView);
        if (contentLayout != null) {
            callShowView.setContentView(contentLayout);
            contentLayout.setUiConfig(contentConfig);
            return true;
        }
        return false;
    }

    // 悬浮窗使用的 WindowManager.LayoutParams flags
    private int getWindowFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return 220726152;
        } else {
            return 19432840;
        }
    }

    @Override
    public void onClickCloseButton() {
        dismissWindow();
    }

    @Override
    public void onAccept(Context context) {
        com.soldaren.callshow.interact.PhoneUtil.accept(context);
        dismissWindow();
    }

    @Override
    public void onReject(Context context) {
        // The window is dismissed here only when PhoneUtil.reject returns false.
        if (!com.soldaren.callshow.interact.PhoneUtil.reject(context)) {
            dismissWindow();
        }
    }

    /**
     * Ends a call: stops the flashlight and hides the window, but keeps the window and view
     * objects for reuse.
     */
    public void callDismiss() {
        releaseFlashLight();
        dismissWindow();
    }

    /**
     * Cancelling the pending show first keeps a delayed show from opening the window after a
     * dismiss.
     */
    private void dismissWindow() {
        if (showRunnable != null) {
            handler.removeCallbacks(showRunnable);
        }
        if (windowCompat != null && windowCompat.isShowing()) {
            windowCompat.dismiss();
        }
    }

    /**
     * Unlike callDismiss, this also drops the window and view, so the next show builds new ones
     * from the context it is given.
     */
    public void releaseUi() {
        dismissWindow();
        windowCompat = null;
        callShowView = null;
        releaseFlashLight();
    }

    /**
     * While the window is visible, a simType 2 call is ignored and any other type rebuilds the
     * views in place without reposting. Otherwise a successful setup replaces any pending show
     * with one that adds the view after 150 ms. The runnable checks isShowing again so the view is
     * not added twice.
     */
    public void show(@NonNull Context context, String phone, int simType) {
        if (windowCompat != null && windowCompat.isShowing()) {
            if (simType == 2) {
                return;
            }
            setupViews(context, phone, simType);
            return;
        }
        if (setupViews(context, phone, simType)) {
            if (windowCompat != null && callShowView != null) {
                if (showRunnable != null) {
                    handler.removeCallbacks(showRunnable);
                }
                showRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (windowCompat != null && !windowCompat.isShowing()) {
                            windowCompat.show(callShowView);
                        }
                    }
                };
                handler.postDelayed(showRunnable, 150);
            }
        }
    }

    /**
     * The window is created once and sized short side by long side, for example 1080 by 2340 in
     * either orientation. It keeps WRAP_CONTENT if either side is not positive.
     */
    private void ensureWindow(@NonNull Context context) {
        if (windowCompat == null) {
            windowCompat = new WindowCompat(context)
                    .setGravity(Gravity.CENTER)
                    .setFlags(getWindowFlags());

            int w = ViewUtils.getScreenShortSide(context);
            int h = ViewUtils.getScreenLongSide(context);
            if (w > 0 && h > 0) {
                windowCompat.setSize(w, h);
            }
        }
    }

    private void ensureCallShowView(@NonNull Context context) {
        if (callShowView == null) {
            callShowView = new CallShowView(context);
            callShowView.setCallShowListener(this);
        }
    }
}
