package com.soldaren.common.net;

/**
 * Call.enqueue 的回调，都在主线程执行。err 为 0 时走 onSuccess，否则走 onFail。
 */
public interface HttpCallback<T> {

    void onSuccess(ApiResponse<T> response);

    /**
     * @param msg  服务端的 prompt，网络层出错时为错误说明
     * @param code 服务端的 err，或 ApiCode 中网络层的码
     */
    void onFail(String msg, int code);
}
