package com.soldaren.wallpaper.data.parser;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * XML counterpart of IParseByJson. serialize writes into the given serializer instead of returning
 * text.
 */
public interface IParseByXml<T> {
    /**
     * 解析成一个对象
     * @param resObj
     * @return
     */
    T parse(Node resObj);

    /**
     * 序列化对象，用于持久化保存
     * @param data
     */
    void serialize(T data, XmlSerializer xmlSerializer);
}
