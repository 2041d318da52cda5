/*
 * Converts between album XML elements and AlbumData. parse reads one DOM node's attributes into a
 * new AlbumData, and serialize writes an AlbumData back as one album element through an
 * XmlSerializer. Both directions use the same attribute names and carry numbers and the original
 * flag as text. Neither looks at child elements, and each ignores input that is not an album.
 */
package com.soldaren.wallpaper.data.parser;

import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.wallpaper.model.AlbumData;
import com.soldaren.wallpaper.model.BaseData;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * 套图的 XML：每个套图是一个 album 元素，字段都是它的属性（id、name、count、thumblink1..12、intro、date、
 * suid、uname、user_pic_url、original、view、share、collect、praise）。
 */
public class WallpaperXmlParse implements IParseByXml<BaseData> {

    private static final String TAG_ALBUM = "album";

    /**
     * 不是 album 元素的节点（如空白文本）返回 null
     */
    @Override
    public BaseData parse(Node resObj) {
        // Callers walking a node list get null back for text, comments and other elements, so they
        // must skip null results.
        if (!(resObj instanceof Element) || !TAG_ALBUM.equals(resObj.getNodeName())) {
            return null;
        }
        Element e = (Element) resObj;
        AlbumData album = new AlbumData();
        // Numeric attributes go through ConvertUtils with 0 as the fallback argument. Text
        // attributes are copied as read, so an absent one becomes the empty string that DOM
        // getAttribute returns, not null.
        album.setDataid(ConvertUtils.convertToInt(e.getAttribute("id"), 0));
        album.setName(e.getAttribute("name"));
        album.count = ConvertUtils.convertToInt(e.getAttribute("count"), 0);
        album.thumblink1 = e.getAttribute("thumblink1");
        album.thumblink2 = e.getAttribute("thumblink2");
        album.thumblink3 = e.getAttribute("thumblink3");
        album.thumblink4 = e.getAttribute("thumblink4");
        album.thumblink5 = e.getAttribute("thumblink5");
        album.thumblink6 = e.getAttribute("thumblink6");
        album.thumblink7 = e.getAttribute("thumblink7");
        album.thumblink8 = e.getAttribute("thumblink8");
        album.thumblink9 = e.getAttribute("thumblink9");
        album.thumblink10 = e.getAttribute("thumblink10");
        album.thumblink11 = e.getAttribute("thumblink11");
        album.thumblink12 = e.getAttribute("thumblink12");
        album.intro = e.getAttribute("intro");
        album.date = e.getAttribute("date");
        album.suid = ConvertUtils.convertToInt(e.getAttribute("suid"), 0);
        album.uname = e.getAttribute("uname");
        album.user_pic_url = e.getAttribute("user_pic_url");
        // original uses false as its fallback; serialize writes it with String.valueOf, so it
        // appears as true or false.
        album.original = ConvertUtils.convertToBoolean(e.getAttribute("original"), false);
        album.view = ConvertUtils.convertToInt(e.getAttribute("view"), 0);
        album.share = ConvertUtils.convertToInt(e.getAttribute("share"), 0);
        album.collect = ConvertUtils.convertToInt(e.getAttribute("collect"), 0);
        album.praise = ConvertUtils.convertToInt(e.getAttribute("praise"), 0);
        return album;
    }

    /**
     * 把套图写成一个 album 元素，其它类型不写
     */
    @Override
    public void serialize(BaseData data, XmlSerializer xmlSerializer) {
        if (!(data instanceof AlbumData)) {
            return;
        }
        AlbumData album = (AlbumData) data;
        // Each row holds a name and a value, and the row order sets the attribute order in the
        // output. Numbers are turned into text here, so only the string fields can be null.
        String[][] attrs = {
                {"id", String.valueOf(album.getDataid())}, {"name", album.getName()}, {"count", String.valueOf(album.count)},
                {"thumblink1", album.thumblink1}, {"thumblink2", album.thumblink2}, {"thumblink3", album.thumblink3},
                {"thumblink4", album.thumblink4}, {"thumblink5", album.thumblink5}, {"thumblink6", album.thumblink6},
                {"thumblink7", album.thumblink7}, {"thumblink8", album.thumblink8}, {"thumblink9", album.thumblink9},
                {"thumblink10", album.thumblink10}, {"thumblink11", album.thumblink11}, {"thumblink12", album.thumblink12},
                {"intro", album.intro}, {"date", album.date}, {"suid", String.valueOf(album.suid)}, {"uname", album.uname},
                {"user_pic_url", album.user_pic_url}, {"original", String.valueOf(album.original)},
                {"view", String.valueOf(album.view)}, {"share", String.valueOf(album.share)},
                {"collect", String.valueOf(album.collect)}, {"praise", String.valueOf(album.praise)}};
        try {
            xmlSerializer.startTag(null, TAG_ALBUM);
            for (String[] attr : attrs) {
                // Null values are left out rather than written. For example, a null intro produces
                // no intro attribute, and parsing that element back gives intro the empty string.
                if (attr[1] != null) {
                    xmlSerializer.attribute(null, attr[0], attr[1]);
                }
            }
            xmlSerializer.endTag(null, TAG_ALBUM);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
