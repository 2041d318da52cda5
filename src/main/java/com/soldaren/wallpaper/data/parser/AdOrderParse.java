/*
 * Parses an ad-order response into a map from ad type to its order list, reading five fixed
 * sections under data. parse(String) resets firstType and lastType, then calls parseOrderList once
 * per section. When a section has orders, parseOrderList records its type as lastType, and also as
 * firstType if none is recorded yet. Read getFirstType and getLastType after parse(String),
 * because every call overwrites them.
 */
package com.soldaren.wallpaper.data.parser;

import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.list.GoodsOrderList;
import com.soldaren.wallpaper.model.coin.OrderData;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 推广区 ----原生和下载广告投放数据
 */
public class AdOrderParse implements IParseByJson<LinkedHashMap<Integer, GoodsOrderList>> {

    /**
     * -1 means the latest parse(String) saw no section with orders.
     */
    private int lastType = -1; //得到最后一个有效的数据

    private int firstType = -1; //第一个有数据的ad

    public AdOrderParse() {
    }

    /**
     * 解析一个类型的广告
     */
    private GoodsOrderList parseOrderList(JSONObject data, String name) {
        JSONObject ad = JsonUtils.getJsonObject(data, name);
        if (ad != null) {
            // A missing type defaults to 0, which can still become firstType because the check
            // below tests only for a negative value.
            int type = JsonUtils.getInt(ad, "type", 0);
            GoodsOrderList adList = new GoodsOrderList(type);
            adList.setName(JsonUtils.getString(ad, "name", ""));
            adList.setRemain(JsonUtils.getInt(ad, "remain", 0));
            String adStr = JsonUtils.getString(ad, "orders", "");
            MyArrayList<OrderData> orderList = GsonUtils.jsonToMyList(adStr, OrderData.class);
            // A section with no orders still returns a list with name and remain set, but leaves
            // firstType and lastType untouched.
            if (!ListUtils.isEmpty(orderList)) {
                orderList.hasMore = JsonUtils.getBoolean(ad, "hasmore", false);
                adList.setData(orderList);
                lastType = type;
                if (firstType < 0) {
                    firstType = type;
                }
            }
            return adList;
        }
        return null;
    }

    /**
     * 返回第一个广告类型，如果Tab都没有数据返回-1
     */
    public int getFirstType() {
        return firstType;
    }

    /**
     * 返回最后一个广告类型，如果Tab都没有数据返回-1
     */
    public int getLastType() {
        return lastType;
    }

    @Override
    public LinkedHashMap<Integer, GoodsOrderList> parse(JSONObject resObj) {
        return null;
    }


    @Override
    public LinkedHashMap<Integer, GoodsOrderList> parse(String resString) {
        if (resString == null) {
            return null;
        }
        // Reset here so values from an earlier call do not carry into this one.
        lastType = -1; //默认值
        firstType = -1; //默认值
        LinkedHashMap<Integer, GoodsOrderList> lists = new LinkedHashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(resString);
            // A missing err field reads as -1, so the response is rejected just like a nonzero
            // code.
            int res = JsonUtils.getInt(jsonObject, "err", -1);
            JSONObject objectData = JsonUtils.getJsonObject(jsonObject, "data"); // 获取 data
            GoodsOrderList adList;
            if (res != 0 || objectData == null) {
                return null;
            }
            //原生广告
            adList = parseOrderList(objectData, "native_ad_order");
            if (adList != null && adList.getListSize() > 0) {
                lists.put(adList.getType(), adList);
            }
            //下载广告(按天)
            adList = parseOrderList(objectData, "download_ad_day_order");
            if (adList != null && adList.getListSize() > 0) {
                lists.put(adList.getType(), adList);
            }
            //下载广告
            adList = parseOrderList(objectData, "download_ad_order");
            if (adList != null && adList.getListSize() > 0) {
                lists.put(adList.getType(), adList);
            }
            //原创广告
            adList = parseOrderList(objectData, "original_ad_order");
            if (adList != null && adList.getListSize() > 0) {
                lists.put(adList.getType(), adList);
            }
            //批量广告
            adList = parseOrderList(objectData, "batch_ad_order");
            if (adList != null && adList.getListSize() > 0) {
                lists.put(adList.getType(), adList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lists;
    }

    @Override
    public String serialize(LinkedHashMap<Integer, GoodsOrderList> data) {
        return null;
    }
}
