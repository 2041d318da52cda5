package com.soldaren.wallpaper.data.parser;

import org.json.JSONObject;

/**
 *  Json 数据解析接口
 */

public interface IParseByJson<T> {

    /**
     * 解析成一个对象
     * @param resObj
     * @return
     */
    T parse(JSONObject resObj);

    /**
     * Parses the raw response text. The parsers shown return null for null input.
     */
    T parse(String resString);

    /**
     * 序列化对象，用于持久化保存
     * @param data
     * @return
     */
    String serialize(T data);
}
