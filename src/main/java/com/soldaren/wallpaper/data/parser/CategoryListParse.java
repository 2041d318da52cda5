/*
 * Parses a category response into a CategoryListData holding a short-video list and an image list,
 * both built by WallpaperJsonParse from the res arrays under data.video and data.pic. The
 * constructor fixes the category id, list type and video flag that each result is created with.
 */
package com.soldaren.wallpaper.data.parser;

import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.wallpaper.model.category.CategoryListData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析分类下的视频和图片列表
 */

public class CategoryListParse implements IParseByJson<CategoryListData> {

    private static final String TAG = "CategoryListParse";

    /**
     * 列表分类 id
     */
    private int categoryId;

    /**
     * 列表类型
     */
    private int listType;

    /**
     *  是否获取小视频数据
     */
    private boolean showVideo;

    public CategoryListParse(int categoryId, int type, boolean showVideo) {
        this.categoryId = categoryId;
        this.listType = type;
        this.showVideo = showVideo;
    }

    @Override
    public CategoryListData parse(JSONObject rootObj) {
        return null;
    }

    @Override
    public CategoryListData parse(String resString) {
        if (resString == null) {
            return null;
        }
        try {
            CategoryListData listData = new CategoryListData(categoryId, listType, showVideo);
            JSONObject rootObj = new JSONObject(resString);
            // A nonzero err, or a missing data object, returns null rather than empty lists.
            int errCode = JsonUtils.getInt(rootObj, "err");
            if(errCode != 0) {
                return null;
            }

            JSONObject data = JsonUtils.getJsonObject(rootObj, "data");
            if (data == null) {
                return null;
            }

            // 解析短视频列表
            JSONObject videoListData = JsonUtils.getJsonObject(data, "video");
            MyArrayList videoList = WallpaperJsonParse.parse(JsonUtils.getJsonArray(videoListData, "res"));
            // A parsed list is attached, with its hasmore flag, only when it is non-null;
            // otherwise that list stays as constructed, so a response with neither section still
            // gives a non-null result.
            if (videoList != null) {
                videoList.hasMore = JsonUtils.getBoolean(videoListData, "hasmore");
                listData.videoList.setData(videoList);
            }

            // 解析图片列表
            JSONObject imageListData = JsonUtils.getJsonObject(data, "pic");
            MyArrayList imageList = WallpaperJsonParse.parse(JsonUtils.getJsonArray(imageListData, "res"));
            if (imageList != null) {
                imageList.hasMore = JsonUtils.getBoolean(imageListData, "hasmore");
                listData.imageList.setData(imageList);
            }
            return listData;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String serialize(CategoryListData data) {
        return null;
    }
}
