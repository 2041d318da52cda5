/*
 * Host settings and actions for ring lists: home path, login phone, login state, four
 * isShow...Cailing flags and an app install action. It also holds SMS code and phone login-or-bind
 * requests, whose outcome arrives through the nested listeners.
 */
package com.melnodex.componentbase.ringtone.config;

import android.app.Activity;

public interface IDDListFragmentConfig {
    String getRingHomePath();

    String getLoginPhone();

    boolean isShowCMCailing();

    boolean isShowCUCailing();

    boolean isShowCTCailing();

    boolean isShowCailing();

    boolean isLogin();

    void installRingToneApp();

    void sendSmsCode(String phone, String operator, OnSendSmsCodeListener listener);
    void phoneLoginOrBind(Activity activity, String num, OnPhoneLoginOrBindListener listener);

    interface OnSendSmsCodeListener {
        void onSuccess();

        void onFailed();
    }

    interface OnPhoneLoginOrBindListener {
        void onSuccess(String phone);
        void onFailed();
    }
}
