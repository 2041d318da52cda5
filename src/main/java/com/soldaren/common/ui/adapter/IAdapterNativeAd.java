package com.soldaren.common.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.soldaren.common.ad.EAdStyle;

/**
 * 列表中穿插的原生广告。位置都是数据区内的位置（不含头部），itemCount 为每行的条目数
 */
public interface IAdapterNativeAd {
    /**
     * 把 position 处的广告绑定到 parent 上
     *
     * @return 是否有广告
     */
    boolean convert(Activity activity, @NonNull ViewGroup parent, int position);

    /** 前 pos 个数据中插入的广告数 */
    int getAdCount(int pos, int itemCount);

    /** 数据区 pos（含广告）之前已有的广告数，不包括本身 */
    int frontAdNum(int pos, int itemCount);

    /** 第 pos 个数据之前的广告数 */
    int frontAdNumForListPos(int pos, int itemCount);

    /** 数据区 pos（含广告）处是否是广告 */
    boolean isAdPos(int pos, int itemCount);

    EAdStyle getAdStyle();

    void onResume();

    void onDestroy();
}
