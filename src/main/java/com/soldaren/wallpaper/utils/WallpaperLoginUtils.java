package com.soldaren.wallpaper.utils;

import android.app.Activity;
import android.os.Bundle;

import com.melnodex.componentbase.chat.ChatComponent;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.manager.UserDataManager;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.coin.OrderData;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.model.vip.VipInfoData;

import java.util.List;

/**
 * 登录状态：当前用户就是服务端登录接口返回的用户（启动时从本地缓存恢复），
 * 会员、管理员、原创作者都只看服务端给的用户数据
 */
public class WallpaperLoginUtils {

    /**
     * 登录结果回调，在主线程执行
     */
    public abstract static class OnLoginListener {
        protected abstract void onLoginSuccess();

        protected void onLoginFailed(String errorMessage) {
            ToastUtils.showShort(StringUtils.isEmpty(errorMessage) ? "登录失败，请稍后重试" : errorMessage);
        }
    }

    private static final String EVENT_USER_STATUS_CHANGED = "event_user_status_changed";
    private static final String KEY_USER_STATUS_CHANGED = "key_user_status_changed";

    private static volatile WallpaperLoginUtils instance;

    private volatile UserData userData;

    private WallpaperLoginUtils() {
        // 上次登录的用户，没有或已退出时为null
        userData = UserDataManager.loadCacheUserData();
    }

    public static WallpaperLoginUtils getInstance() {
        if (instance == null) {
            synchronized (WallpaperLoginUtils.class) {
                if (instance == null) {
                    instance = new WallpaperLoginUtils();
                }
            }
        }
        return instance;
    }

    public boolean isLogin() {
        return userData != null;
    }

    /**
     * 未登录时为null
     */
    public UserData getUserData() {
        return userData;
    }

    /**
     * 未登录时为-1，不会和任何用户的id相同
     */
    public int getUserId() {
        UserData data = userData;
        return data == null ? -1 : data.getSuid();
    }

    public String getUserToken() {
        UserData data = userData;
        return data == null ? "" : data.getUtoken();
    }

    public String getUserPhone() {
        UserData data = userData;
        return data == null ? "" : data.getPhone();
    }

    public String getUserPicUrl() {
        UserData data = userData;
        return data == null ? "" : data.getPicurl();
    }

    public boolean isVip() {
        UserData data = userData;
        return data != null && data.isVip();
    }

    public VipInfoData getVipInfoData() {
        UserData data = userData;
        return data == null ? null : data.getVipInfo();
    }

    public boolean isAdmin() {
        UserData data = userData;
        return data != null && data.getAdmin() == 1;
    }

    public boolean isOriginAuthor() {
        UserData data = userData;
        return data != null && data.getOrigin_author() == 1;
    }

    public OrderData getWearThemeData() {
        UserData data = userData;
        return data == null ? null : data.getThemeData();
    }

    public List<MedalData> getWearMedalData() {
        UserData data = userData;
        return data == null ? null : data.getWearMedalList();
    }

    public boolean isCurrentUser(UserData user) {
        return user != null && isCurrentUser(user.getSuid());
    }

    public boolean isCurrentUser(int suid) {
        return isLogin() && suid == getUserId();
    }

    /**
     * 服务端已接受的手机号，记到当前用户
     */
    public void updateUserPhone(String phone) {
        UserData data = userData;
        if (data != null) {
            data.setPhone(phone);
            AppDepend.Ins.provideDataManager().setUserPhone(phone);
        }
    }

    /**
     * 手机号登录，由服务端校验验证码后返回用户
     *
     * @param verifyCode 用户输入的短信验证码；为null时使用上次保存的验证码
     */
    public void phoneLogin(String verifyCode, String phone, final OnLoginListener listener) {
        if (!StringUtils.isEmpty(verifyCode)) {
            AppDepend.Ins.provideDataManager().saveVerifyCode(verifyCode);
        }
        UserData loginData = new UserData();
        loginData.setPhone(phone);
        loginData.setFrom("phone");
        loginData.setUid(MelnodexUserID.ANDROID_ID);
        AppDepend.Ins.provideDataManager().userLogin(loginData).enqueue(new HttpCallback<UserData>() {
            @Override
            public void onSuccess(ApiResponse<UserData> response) {
                UserData user = response.getData();
                if (user == null || user.getSuid() <= 0 || StringUtils.isEmpty(user.getUtoken())) {
                    onFail("登录失败，请稍后重试", -1);
                    return;
                }
                login(user);
                if (listener != null) {
                    listener.onLoginSuccess();
                }
            }

            @Override
            public void onFail(String msg, int code) {
                if (listener != null) {
                    listener.onLoginFailed(msg);
                }
            }
        });
    }

    /**
     * 需要绑定手机号时（服务端配置打开且当前用户没有手机号）提示绑定并返回true，调用方不再继续
     */
    public boolean bindPhone(String configKey, Activity activity) {
        if (!ServerConfig.getBoolean(configKey, false) || !isLogin() || !StringUtils.isEmpty(getUserPhone())) {
            return false;
        }
        if (activity != null && !activity.isFinishing()) {
            ToastUtils.showShort("请先绑定手机号");
        }
        return true;
    }

    public void logout() {
        ChatComponent.Ins.service().logout();
        userData = null;
        UserDataManager.updateUserData(null);
        sendStatusChanged("oper_logout");
    }

    /**
     * 重新登录（下拉刷新）返回的最新用户信息：替换当前用户（含新的token）并保存，通知各页面刷新
     */
    public void updateUserData(UserData user) {
        user.setUid(MelnodexUserID.ANDROID_ID);
        userData = user;
        UserDataManager.updateUserData(user);
        sendStatusChanged("oper_update");
    }

    private void login(UserData user) {
        // 与从缓存恢复时一致，uid取设备id
        user.setUid(MelnodexUserID.ANDROID_ID);
        userData = user;
        UserDataManager.updateUserData(user);
        sendStatusChanged("oper_login");
        EventManager.getInstance().sendEvent("event_login_success");
    }

    private static void sendStatusChanged(String oper) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_USER_STATUS_CHANGED, oper);
        EventManager.getInstance().sendEvent(EVENT_USER_STATUS_CHANGED, bundle);
    }
}
