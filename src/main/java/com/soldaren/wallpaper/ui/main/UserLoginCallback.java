/*
 * Handles the result of the re-login request started by pull-to-refresh on the mine page. On
 * success it stores the returned user data; on failure it toasts a message. Both paths end by
 * stopping the refresh indicator of the fragment passed to the constructor.
 */
package com.soldaren.wallpaper.ui.main;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * "我的"下拉刷新重新登录的结果：保存最新的用户信息，结束刷新
 */
class UserLoginCallback implements HttpCallback<UserData> {
    final MineHomeFragment fragment;

    UserLoginCallback(MineHomeFragment f) {
        fragment = f;
    }

    @Override
    public void onSuccess(ApiResponse<UserData> response) {
        UserData userData = response.getData();
        // A zero or negative suid is treated as unusable data, so the stored user is left
        // unchanged.
        if (userData != null && userData.getSuid() > 0) {
            WallpaperLoginUtils.getInstance().updateUserData(userData);
        }
        stopRefreshing();
    }

    @Override
    public void onFail(String errorMsg, int errCode) {
        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "刷新失败，请稍后重试" : errorMsg);
        stopRefreshing();
    }

    private void stopRefreshing() {
        if (fragment.refreshWrapper != null) {
            fragment.refreshWrapper.stopRefreshing();
        }
    }
}
