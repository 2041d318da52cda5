/*
 * Carries one of the ShareHelper ERROR_* codes, together with a message, to ShareListener.onError.
 */
package com.soldaren.common.share;

/**
 * 分享失败的原因，code见ShareHelper.ERROR_*
 */
public class ShareException extends Exception {
    private final int code;

    public ShareException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
