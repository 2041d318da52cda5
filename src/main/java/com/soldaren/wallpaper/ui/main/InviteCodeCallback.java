/*
 * Handles the server's reply to submitting an invite code, and updates the user data and the mine
 * page that made the request.
 */
package com.soldaren.wallpaper.ui.main;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.manager.UserDataManager;

/**
 * 填写邀请码的结果：成功后记下邀请人，"我的"页隐藏邀请码入口
 */
class InviteCodeCallback implements HttpCallback<String> {
    final MineHomeFragment fragment;

    InviteCodeCallback(MineHomeFragment f) {
        fragment = f;
    }

    @Override
    public void onSuccess(ApiResponse<String> response) {
        // The inviter id is stored only when the response data contains a non-empty invite_suid.
        String inviteSUid = JsonUtils.getString(response.getData(), "invite_suid");
        if (!StringUtils.isEmpty(inviteSUid)) {
            UserDataManager.updateInviteSUid(inviteSUid);
        }
        // The server's prompt is shown when present, otherwise a default success message.
        ToastUtils.showShort(StringUtils.isEmpty(response.getPrompt()) ? "邀请码填写成功" : response.getPrompt());
        // Lets the mine page recheck whether the invite code entry should still be shown.
        fragment.refreshInviteCodeVisibility();
    }

    @Override
    public void onFail(String errorMsg, int errCode) {
        // The error message is shown when present, otherwise a default failure message; no state
        // changes on failure.
        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "邀请码填写失败" : errorMsg);
    }
}
