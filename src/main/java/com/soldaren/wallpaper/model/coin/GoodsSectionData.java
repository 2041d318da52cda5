package com.soldaren.wallpaper.model.coin;

/**
 * 商城货架（getGoodsSection 返回的 sections 数组元素），Gson 解析，JSON 字段 id、name、category。
 */
public class GoodsSectionData {

    private int id;
    private String name;
    private int category; // 货架下商品的类别，传给商品列表页

    public int getCategory() {
        return category;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
