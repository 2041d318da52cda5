/*
 * Parses an XML stream into a DOM Document, returning null for a null stream or for any parse or
 * configuration error.
 */
package com.soldaren.common.utils;

import org.w3c.dom.Document;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlUtils {

    private XmlUtils() {
    }

    /**
     * 解析XML为DOM文档，失败返回null
     */
    public static Document getDocument(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            // Creates a fresh factory and builder per call; the stream is not closed here, so the
            // caller still owns it.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            return null;
        }
    }
}
