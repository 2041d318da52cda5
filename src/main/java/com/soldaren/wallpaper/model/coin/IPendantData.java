/*
 * Describes what a shop item's detail screen reads and calls: names and images, prices, validity
 * text, ownership, buy checks, VIP and promotion state, whether it is worn, and the update after
 * an order; GoodsData implements it.
 */
package com.soldaren.wallpaper.model.coin;

import com.soldaren.wallpaper.model.SimpleUserData;

import java.util.List;

public interface IPendantData {
    String getId();

    String getName();

    String getDesc();

    String getAttention();

    int getType();

    String getPayPrice();

    String getRealPrice();

    String getVipPrice();

    String getBigIcon();

    String getPendantReward();

    List<String> getImages();

    List<String> getPreviews();

    String getContent();

    boolean isOwned();

    boolean isBuyMore();

    boolean isCanBuy();

    /**
     * num is the quantity; the no-argument form checks a single item.
     */
    boolean isCanBuy(int num);

    boolean isPromotions();

    String getDetailText();

    boolean isVipOnly();

    boolean isVipDiscount();

    boolean isVip();

    int getPromotionsId();

    String getPromotionsTitle();

    String getPromotionsDesc();

    PromotionsData getPromotionsData();

    boolean isAvatarUsing();

    boolean isSkinUsing();

    SimpleUserData getUserData();

    boolean isOriginal();

    String getOrderId();

    /**
     * Applies a completed order to the item.
     */
    void updateGoodsData(OrderData orderData);

    String getGoodsId();
}
