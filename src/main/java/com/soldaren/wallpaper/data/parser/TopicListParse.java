/*
 * Builds a TopicListData from a topic page response. The response is accepted only when "err" is 0
 * and a "data" object is present. Info, circle tags, video and picture lists, and shop items are
 * then filled in turn. Both media lists go through WallpaperJsonParse, where each item's own
 * "video" flag chooses its model type.
 */
package com.soldaren.wallpaper.data.parser;

import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.TGoodsData;
import com.soldaren.wallpaper.model.topic.TopicInfoData;
import com.soldaren.wallpaper.model.topic.TopicListData;

import org.json.JSONObject;

public class TopicListParse {

    /**
     * Returns null for null text, a non-zero err, a missing data object or any exception.
     * Otherwise the bean is returned even when some sections are absent.
     */
    public static TopicListData parse(String jsonStrData, int melnodexId, boolean isLocal) {
        if (null == jsonStrData) {
            return null;
        }

        JSONObject json;
        try {
            json = new JSONObject(jsonStrData);
            int err = JsonUtils.getInt(json, "err");
            if (0 != err) {
                return null;
            }

            JSONObject dataJson = JsonUtils.getJsonObject(json, "data");
            if (null == dataJson)
                return null;

            // The id and local flag are handed to the constructor unchanged.
            TopicListData bean = new TopicListData(melnodexId,isLocal);
            //info
            String infoSrt = JsonUtils.getString(dataJson,"info");
            bean.setInfo(GsonUtils.jsonToBean(infoSrt,TopicInfoData.class));
            //circles_tags
            String circlesStr = JsonUtils.getString(dataJson,"circles_tags");
            bean.setCircles(GsonUtils.jsonToList(circlesStr,CirclesData.class));
            //video
            JSONObject videoJson = JsonUtils.getJsonObject(dataJson,"video");
            // WallpaperJsonParse returns null for a missing or empty "res" array. In that case the
            // video holder keeps its constructed state and hasmore is not read.
            MyArrayList<BaseData> videoList = WallpaperJsonParse.parse(JsonUtils.getJsonArray(videoJson, "res"));
            if(videoList!=null){
                // hasmore is read from the section object beside "res" and stored on the list
                // itself.
                videoList.hasMore = JsonUtils.getBoolean(videoJson,"hasmore");
                bean.getVideos().setData(videoList);
            }
            //pic
            JSONObject picJson = JsonUtils.getJsonObject(dataJson,"pic");
            // The picture section follows the same path, and items still get their type from their
            // own video flag, not from the section that holds them.
            MyArrayList<BaseData> picList = WallpaperJsonParse.parse(JsonUtils.getJsonArray(picJson,"res"));
            if(picList!=null){
                picList.hasMore = JsonUtils.getBoolean(picJson,"hasmore");
                bean.getPics().setData(picList);
            }
            //shopitems
            String shopitems = JsonUtils.getString(dataJson,"shopitems");
            bean.setShopitems(GsonUtils.jsonToList(shopitems,TGoodsData.class));

            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
