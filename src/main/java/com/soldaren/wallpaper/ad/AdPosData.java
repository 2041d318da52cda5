/*
 * Holds one ad position's order, id and source. Its natural ordering by adOrder lets lists of
 * positions be sorted with the lowest number first.
 */
package com.soldaren.wallpaper.ad;

import com.soldaren.common.ad.EAdSource;

/**
 * 广告排序数据
 */

public class AdPosData implements Comparable<AdPosData> {
    private int adOrder; //广告排序顺序，此数字越小越优先
    private String adPosId; //广告位ID
    private EAdSource adSource; //广告来源

    public AdPosData() {

    }

    public int getAdOrder() {
        return adOrder;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public EAdSource getAdSource() {
        return adSource;
    }

    public void setAdOrder(int adOrder) {
        this.adOrder = adOrder;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public void setAdSource(EAdSource adSource) {
        this.adSource = adSource;
    }

    public AdPosData(int adOrder, String adPosId, EAdSource adSource) {
        this.adOrder = adOrder;
        this.adPosId = adPosId;
        this.adSource = adSource;
    }

    @Override
    public int compareTo(AdPosData adPosData) {
        // Long.compare on the widened ints avoids the overflow a subtraction could hit. Orders 2
        // and 5 give a negative result, so 2 sorts first, and equal orders give 0.
        return Long.compare(this.adOrder, adPosData.adOrder);
    }
}
