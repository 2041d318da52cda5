package com.soldaren.common.net;

/**
 * 一次请求的结果：服务端返回 {err, prompt, data}，err 为 0 表示成功。
 * raw 是响应的原文，连接失败时为 null。
 */
public class ApiResponse<T> {

    private final int err;
    private final String prompt;
    private final T data;
    private final String raw;

    public ApiResponse(int err, String prompt, T data, String raw) {
        this.err = err;
        this.prompt = prompt == null ? "" : prompt;
        this.data = data;
        this.raw = raw;
    }

    public boolean isSucceed() {
        return err == ApiCode.CODE_SUCCESS;
    }

    public int getErr() {
        return err;
    }

    public String getPrompt() {
        return prompt;
    }

    public T getData() {
        return data;
    }

    public String getRaw() {
        return raw;
    }
}
