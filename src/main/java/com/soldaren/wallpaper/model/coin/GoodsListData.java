/*
 * Holds one shop category page parsed from JSON: its id and name, its goods, and whether more
 * pages follow. The id alone decides which category checks pass, and only the three ids listed
 * below count as supported.
 */
package com.soldaren.wallpaper.model.coin;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GoodsListData {
    /**
     * These ids share values with GoodsData type constants: 1000 with GOODS_TYPE_PRACTICA, 2001
     * with head pendant, 2002 with theme.
     */
    public static final int FREE_AD_ID = 1000; // 免广告商品分类id
    public static final int HEAD_PENDANT_ID = 2001; // 头像挂件
    public static final int THEME_SKIN = 2002; // 主题皮肤

    /**
     * Starts at -1, which matches no category id, so a list left without an id reports as
     * unsupported.
     */
    @SerializedName("id")
    private int id = -1;

    @SerializedName("name")
    private String name;

    @SerializedName("hasmore")
    private boolean hasMore;

    @SerializedName("goods")
    private ArrayList<GoodsData> goodsDataList;

    public ArrayList<GoodsData> getGoodsDataList() {
        return goodsDataList;
    }

    public void setGoodsDataList(ArrayList<GoodsData> goodsDataList) {
        this.goodsDataList = goodsDataList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFreeAd() {
        return id == FREE_AD_ID;
    }

    public boolean isHeadPendant() {
        return id == HEAD_PENDANT_ID;
    }

    public boolean isThemeSkin() {
        return id == THEME_SKIN;
    }

    public boolean isSupportGoods() {
        return isFreeAd() || isHeadPendant() || isThemeSkin();
    }
}
