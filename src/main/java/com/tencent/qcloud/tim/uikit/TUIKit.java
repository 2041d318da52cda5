/*
 * Static helpers that gate chat actions on login. isLogin asks the IM SDK for its login state.
 * checkLogin first lets the host app check the account, then asks the host to log into IM if that
 * is still needed.
 */
package com.tencent.qcloud.tim.uikit;

import android.app.Activity;

import com.melnodex.componentbase.chat.config.IChatCheckListener;
import com.melnodex.componentbase.chat.config.IChatConfig;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.component.chat.App;
import com.tencent.imsdk.v2.V2TIMManager;

/**
 * 聊天界面的登录状态入口
 */
public class TUIKit {

    /**
     * IM 是否已登录
     */
    public static boolean isLogin() {
        return V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED;
    }

    /**
     * 账号未登录时由宿主打开登录页；账号已登录而 IM 未登录时请宿主登录 IM。两种情况都返回 false，
     * 用户登录后再点一次即可。
     */
    public static boolean checkLogin(Activity activity) {
        IChatConfig config = App.getConfig().config();
        if (!config.checkLogin(activity)) {
            return false;
        }
        if (isLogin()) {
            return true;
        }
        // This IM login request is not awaited. checkLogin returns false right away, and a failure
        // is shown as a short toast, so the user has to repeat the action after logging in.
        config.checkTIMLogin(new IChatCheckListener() {
            @Override
            public void work() {
                // IM 已登录，下次点击即可继续
            }

            @Override
            public void error(String error) {
                ToastUtils.showShort(error);
            }
        });
        return false;
    }
}
