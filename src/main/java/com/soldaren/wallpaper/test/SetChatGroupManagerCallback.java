/*
 * Result handler for the set-group-manager request on the chat management test page: both outcomes
 * first dismiss the shared loading dialog, then toast either the success text or the error text,
 * falling back to a message carrying the error code when that text is empty.
 */
package com.soldaren.wallpaper.test;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.utils.SimpleLoadingUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;

/**
 * 群管理测试页的请求结果：关闭加载框并提示
 */
class SetChatGroupManagerCallback implements HttpCallback<Void> {
	private final ChatManagerActivity activity;

	SetChatGroupManagerCallback(ChatManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ApiResponse<Void> response) {
		SimpleLoadingUtils.dismiss();
		ToastUtils.showShort("设置群管理员成功");
	}

	@Override
	public void onFail(String errorMsg, int errCode) {
		SimpleLoadingUtils.dismiss();
		ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "操作失败(" + errCode + ")" : errorMsg);
	}
}
