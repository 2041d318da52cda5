/*
 * Fallback IDDListFragmentConfig: null ring home path, empty login phone, every isShow...Cailing
 * flag true and not logged in. The install, SMS code and phone login-or-bind actions do nothing.
 */
package com.melnodex.componentbase.ringtone.config;

import android.app.Activity;

public class DefaultRingtoneConfig implements IDDListFragmentConfig {
    @Override
    public String getRingHomePath() {
        return null;
    }

    @Override
    public String getLoginPhone() {
        // Returns an empty string, not null, unlike getRingHomePath.
        return "";
    }

    @Override
    public boolean isShowCMCailing() {
        return true;
    }

    @Override
    public boolean isShowCUCailing() {
        return true;
    }

    @Override
    public boolean isShowCTCailing() {
        return true;
    }

    @Override
    public boolean isShowCailing() {
        return true;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void installRingToneApp() {

    }

    /**
     * The listener is never called, so neither onSuccess nor onFailed fires.
     */
    @Override
    public void sendSmsCode(String phone, String operator, OnSendSmsCodeListener listener) {

    }

    @Override
    public void phoneLoginOrBind(Activity activity, String num, OnPhoneLoginOrBindListener listener) {

    }
}
