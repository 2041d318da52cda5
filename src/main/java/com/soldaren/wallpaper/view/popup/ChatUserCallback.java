/*
 * Shows a short toast with the outcome of a request made from the chat user popup: the server's
 * error message on failure, a fixed failure text when that message is empty, and a fixed success
 * text otherwise.
 */
package com.soldaren.wallpaper.view.popup;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;

class ChatUserCallback implements HttpCallback<Void> {
    final ChatUserPopupWindow window;
    ChatUserCallback(ChatUserPopupWindow w) {
        window = w;
    }

    @Override
    public void onFail(String errorMsg, int errCode) {
        if(!StringUtils.isEmpty(errorMsg)) {
            ToastUtils.showShort(errorMsg);
        }else{
            ToastUtils.showShort("操作失败");
        }
    }

    @Override
    public void onSuccess(ApiResponse<Void> response) {
        ToastUtils.showShort("操作成功");
    }
}
