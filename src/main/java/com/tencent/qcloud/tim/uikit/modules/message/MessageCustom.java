/*
 * Holds the fields of a custom chat message payload and turns its embedded JSON into a typed share
 * object. Once the plain fields are set, in particular type and dd_content, parser takes the
 * "data" string out of dd_content. Depending on type, Gson converts it into one of mediaData,
 * postData, circlesData or goodsData, and the other three are left as they were. Views such as the
 * share-post holder then read the object that was filled.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import android.text.TextUtils;

import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.model.coin.GoodsData;

public class MessageCustom {

    public static final String TYPE_UPDATE_CONTENT = "update_content";
    public static final String BUSINESS_ID_AV_CALL = "av_call";
    /**
     * 分享视频
     */
    public static final String TYPE_SHARE_VIDEO = "share_video";
    /**
     * 分享图片
     */
    public static final String TYPE_SHARE_IMAGE = "share_pic";
    /**
     * 分享商品
     */
    public static final String TYPE_SHARE_GOODS = "share_goods";
    /**
     * 分享动态
     */
    public static final String TYPE_SHARE_POST = "share_post";
    /**
     * 分享频道
     */
    public static final String TYPE_SHARE_GROUP = "share_group";

    public static final String BUSINESS_ID_GROUP_CREATE = "group_create";


    public int version = 0;
    public String businessID;
    public String type;
    public String content;

    /**
     * JSON text whose "data" member holds the share payload that parser decodes.
     */
    public String dd_content;

    public String action;
    public String action_title;

    public String text;
    public MediaData mediaData;
    public PostData postData;
    public CirclesData circlesData;
    public GoodsData goodsData;
    public int circles_tag_id;

    public String opUser;

    /**
     * Returns without changes when dd_content or its data string is empty, so any objects parsed
     * earlier stay in place.
     */
    public void parser() {
        if (TextUtils.isEmpty(dd_content))
            return;

        String data = JsonUtils.getString(dd_content, "data", "");
        if (TextUtils.isEmpty(data))
            return;

        // type must be non-null whenever data is non-empty, because a switch on a null String
        // throws. Types with no case here, such as update_content, leave all share objects
        // untouched.
        switch (type) {
            // Shared images and shared videos both decode into the same MediaData model.
            case TYPE_SHARE_IMAGE:
            case TYPE_SHARE_VIDEO:
                mediaData = GsonUtils.jsonToBean(data, MediaData.class);
                break;
            case TYPE_SHARE_POST:
                postData = GsonUtils.jsonToBean(data, PostData.class);
                break;
            case TYPE_SHARE_GROUP:
                circlesData = GsonUtils.jsonToBean(data, CirclesData.class);
                break;
            case TYPE_SHARE_GOODS:
                goodsData = GsonUtils.jsonToBean(data, GoodsData.class);
                break;
        }
    }
}
