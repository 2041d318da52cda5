/*
 * Answers the ringtone component's questions about the host app: its storage folder, login state
 * and bound phone, which caller-tone options the server config turns on, and installing the
 * separate ringtone app. It also sends SMS codes and handles phone login or binding through the
 * shared data manager and WallpaperLoginUtils singleton, passing results to the component's
 * callbacks, any of which may be null and is then skipped.
 */
package com.soldaren.wallpaper.kernel.moudle;

import android.app.Activity;

import com.melnodex.componentbase.ringtone.config.IDDListFragmentConfig;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalCacheDir;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.MarketInstallUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

public class RingToneConfig implements IDDListFragmentConfig {
    @Override
    public String getRingHomePath() {
        return DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.RINGTONE);
    }

    @Override
    public String getLoginPhone() {
        return WallpaperLoginUtils.getInstance().getUserPhone();
    }

    /**
     * Does nothing when the ringtone app is already installed; otherwise it logs the click and
     * records the install source before trying the market, and a false result from the market
     * install shows a toast telling the user to download it from the app market.
     */
    @Override
    public void installRingToneApp() {
        if (!CommonUtils.isAppInstalled("com.soldaren.ringtone")) {
            UmengEvent.logRingToneInstallAdClick("setring");
            MarketInstallUtils.setInstallSrc("com.soldaren.ringtone", MarketInstallUtils.Install_SRC.setring);
            boolean ret =  MarketInstallUtils.marketAndDownloadInstall("com.soldaren.ringtone", null, "铃声多多");
            if (!ret) {
                ToastUtils.showShort("请到应用市场进行下载");
            }
        }
    }

    @Override
    public boolean isShowCailing() {
        // Each of the four caller-tone switches reads its own server config key and falls back to
        // true when the value is missing or cannot be converted.
        return ConvertUtils.convertToBoolean(ServerConfig.getInstance().getConfig("ringtone_cailing_enable"), true);
    }

    @Override
    public boolean isShowCMCailing() {
        return ConvertUtils.convertToBoolean(ServerConfig.getInstance().getConfig("ringtone_cailing_cm_enable"), true);
    }

    @Override
    public boolean isShowCUCailing() {
        return ConvertUtils.convertToBoolean(ServerConfig.getInstance().getConfig("ringtone_cailing_cu_enable"), true);
    }

    @Override
    public boolean isShowCTCailing() {
        return ConvertUtils.convertToBoolean(ServerConfig.getInstance().getConfig("ringtone_cailing_ct_enable"), true);
    }

    @Override
    public boolean isLogin() {
        return WallpaperLoginUtils.getInstance().isLogin();
    }

    @Override
    public void sendSmsCode(String phone, String token, OnSendSmsCodeListener callback) {
        // The response body is ignored; the callback only learns whether the code request
        // succeeded or failed.
        AppDepend.Ins.provideDataManager().getVerifyCode(phone, token).enqueue(new HttpCallback<byte[]>() {
            @Override
            public void onSuccess(ApiResponse<byte[]> response) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(String message, int code) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    @Override
    public void phoneLoginOrBind(Activity activity, String phone, OnPhoneLoginOrBindListener callback) {
        // Three outcomes: a user with a bound phone succeeds at once with the phone passed in, a
        // logged-in user without one reports it to the server, and a user not logged in logs in by
        // phone.
        if (StringUtils.isEmpty(WallpaperLoginUtils.getInstance().getUserPhone())) { // 未绑定手机号，需要关联手机号
            if (WallpaperLoginUtils.getInstance().isLogin()) { // 已经登录，上报手机号
                AppDepend.Ins.provideDataManager().reportPhone(phone).enqueue(new HttpCallback<byte[]>() {
                    @Override
                    public void onSuccess(ApiResponse<byte[]> response) {
                        // The locally stored phone is updated only after the server accepts it, so
                        // later calls take the bound branch.
                        WallpaperLoginUtils.getInstance().updateUserPhone(phone);
                        if (callback != null) {
                            callback.onSuccess(phone);
                        }
                    }

                    @Override
                    public void onFail(String message, int code) {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });
            } else { // 未登录，登录
                WallpaperLoginUtils.getInstance().phoneLogin(null, phone, new WallpaperLoginUtils.OnLoginListener() {
                    @Override
                    protected void onLoginSuccess() {
                        if (callback != null) {
                            callback.onSuccess(phone);
                        }
                    }

                    @Override
                    protected void onLoginFailed(String errorMessage) {
                        // The base handler runs first so its own failure handling still happens
                        // before the component's callback.
                        super.onLoginFailed(errorMessage);
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });
            }
        } else { // 已绑定手机号
            if (callback != null) {
                callback.onSuccess(phone);
            }
        }
    }
}
