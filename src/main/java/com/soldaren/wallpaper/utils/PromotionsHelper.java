package com.soldaren.wallpaper.utils;

import com.soldaren.wallpaper.model.promotions.PromotionsData;

/**
 * 当前活动信息，供活动相关的弹窗读取
 */
public class PromotionsHelper {
    /**
     * 当前的活动，没有时为null
     */
    public static PromotionsData sPromotionsData;

    private PromotionsHelper() {
    }

    /**
     * 当前活动的id，没有活动时为0
     */
    public static int getPromotionsId() {
        PromotionsData data = sPromotionsData;
        return data == null ? 0 : data.getId();
    }
}
