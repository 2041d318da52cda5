/*
 * Works out where ads go in a list: the first ad sits at the start position, followed by groups of
 * interval data items. The four methods share the same guard: any of no ad shown, a negative start
 * or a non-positive interval gives 0 or false. When the style is FULLLINE, both values are
 * multiplied by the item count per row first.
 */
package com.soldaren.wallpaper.ad;

import com.soldaren.common.ad.EAdStyle;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;

/**
 * 列表中的广告：从第getAdStartPos()项起，每隔getAdInterval()项插入一个广告。
 * 默认不在列表中插入（起始位置-1），需要时子类覆盖这两个值。
 * 位置的计算与AbsNativeAd相同，整行广告（FULLLINE）按每行itemCount项换算。
 */
public abstract class AbsListAd extends AbsAd implements IAdapterNativeAd {

    public int getAdStartPos() {
        return -1;
    }

    public int getAdInterval() {
        return 0;
    }

    /**
     * 列表有pos项数据时，其中插入的广告个数
     */
    @Override
    public int getAdCount(int pos, int itemCount) {
        // Example: start 3, interval 5, pos 10 gives (10 - 3 - 1) / 5 + 1 = 2 ads among 10 data
        // items.
        int startPos = scaled(getAdStartPos(), itemCount);
        int interval = scaled(getAdInterval(), itemCount);
        // With the defaults (-1 and 0) this always returns 0.
        if (!isShowAd() || startPos < 0 || interval <= 0 || pos < startPos + 1) {
            return 0;
        }
        return (pos - startPos - 1) / interval + 1;
    }

    /**
     * 指定pos处之前已经有了多少个广告，不包括本身
     */
    @Override
    public int frontAdNum(int pos, int itemCount) {
        int startPos = scaled(getAdStartPos(), itemCount);
        int interval = scaled(getAdInterval(), itemCount);
        if (!isShowAd() || startPos < 0 || interval <= 0 || pos < startPos + 1) {
            return 0;
        }
        // Divides by interval + 1 because each period holds one ad and interval items. Example:
        // start 3, interval 5, pos 10 gives 6 / 6 + 1 = 2.
        return (pos - startPos - 1) / (interval + 1) + 1;
    }

    @Override
    public int frontAdNumForListPos(int pos, int itemCount) {
        int startPos = scaled(getAdStartPos(), itemCount);
        int interval = scaled(getAdInterval(), itemCount);
        if (!isShowAd() || startPos < 0 || interval <= 0 || pos < startPos) {
            return 0;
        }
        // Example: start 3, interval 5, pos 9 gives (9 - 3) / 5 + 1 = 2.
        return (pos - startPos) / interval + 1;
    }

    @Override
    public boolean isAdPos(int pos, int itemCount) {
        int startPos = scaled(getAdStartPos(), itemCount);
        int interval = scaled(getAdInterval(), itemCount);
        if (!isShowAd() || startPos < 0 || interval <= 0 || pos < startPos) {
            return false;
        }
        // Positions here include the ads, so the period is interval + 1. Example: start 3,
        // interval 5 makes 3, 9 and 15 ad positions, but not 4.
        return (pos - startPos) % (interval + 1) == 0;
    }

    private int scaled(int value, int itemCount) {
        // Example: FULLLINE with 2 items per row turns a start of 3 into 6; other styles keep the
        // value as it is.
        return getAdStyle() == EAdStyle.FULLLINE ? value * itemCount : value;
    }
}
