/*
 * Generic login callback: a typed value on success, or the module, code and message on error.
 */
package com.melnodex.componentbase.chat.service;

public interface ILoginCallBack<T> {
    void onSuccess(T obj);

    void onError(String module, int errCode, String errMsg);
}
