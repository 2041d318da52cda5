package com.soldaren.common.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一次接口调用。execute 在当前线程同步执行；enqueue 在网络线程执行、在主线程回调。
 * 响应体是 {err, prompt, data} 时取出这三项，否则 err 为 0、整个响应体即数据。
 */
public class Call<T> {

    private static final String TAG = "Call";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool();

    /**
     * 把响应变成 ApiResponse 的数据。
     */
    public interface Converter<T> {
        /**
         * @param body 响应原始内容
         * @param data 响应中的 data 项，没有时为 null
         */
        T convert(byte[] body, JsonElement data) throws Exception;
    }

    /**
     * 整个响应原文作为数据。
     */
    public static final Converter<String> BODY = (body, data) -> new String(body, UTF_8);

    private final HttpRequest request;
    private final Converter<T> converter;
    private volatile boolean canceled;

    public Call(HttpRequest request, Converter<T> converter) {
        this.request = request;
        this.converter = converter;
    }

    /**
     * 按类型取数据：byte[] 为响应原始内容，Void 为 null，String 为 data 的文本（没有 data 时为整个响应），
     * 其他类型由 Gson 从 data 解析。
     */
    @SuppressWarnings("unchecked")
    public Call(HttpRequest request, final Type type) {
        this(request, (body, data) -> {
            if (type == byte[].class) {
                return (T) body;
            }
            if (type == Void.class || (data != null && data.isJsonNull())) {
                return null;
            }
            if (type == String.class) {
                if (data == null) {
                    return (T) new String(body, UTF_8);
                }
                return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
            }
            return data == null ? null : (T) GSON.fromJson(data, type);
        });
    }

    public ApiResponse<T> execute() {
        HttpRequest.Response response;
        try {
            response = request.execute();
        } catch (IOException e) {
            Log.w(TAG, request.getUrl() + " failed", e);
            return new ApiResponse<>(ApiCode.CODE_NET_ERROR, "网络连接失败，请稍后重试", null, null);
        }
        String text = new String(response.body, UTF_8);
        if (response.code < 200 || response.code >= 300) {
            return new ApiResponse<>(ApiCode.CODE_HTTP_ERROR, "服务器错误 " + response.code, null, text);
        }
        int err = ApiCode.CODE_SUCCESS;
        String prompt = "";
        JsonElement data = null;
        try {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                if (object.has("err")) {
                    err = object.get("err").getAsInt();
                }
                if (object.has("prompt") && !object.get("prompt").isJsonNull()) {
                    prompt = object.get("prompt").getAsString();
                }
                data = object.get("data");
            }
        } catch (RuntimeException e) {
            // 不是 JSON：整个响应体即数据
        }
        try {
            return new ApiResponse<>(err, prompt, converter.convert(response.body, data), text);
        } catch (Exception e) {
            Log.w(TAG, request.getUrl() + " parse failed", e);
            return new ApiResponse<>(ApiCode.CODE_PARSE_ERROR, "数据解析失败", null, text);
        }
    }

    /**
     * callback 可为 null（只发请求不关心结果）。取消后不再回调。
     */
    public void enqueue(final HttpCallback<T> callback) {
        NETWORK.execute(() -> {
            if (canceled) {
                return;
            }
            final ApiResponse<T> response = execute();
            if (callback == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (canceled) {
                    return;
                }
                if (response.isSucceed()) {
                    callback.onSuccess(response);
                } else {
                    callback.onFail(response.getPrompt(), response.getErr());
                }
            });
        });
    }

    public void cancel() {
        canceled = true;
    }
}
