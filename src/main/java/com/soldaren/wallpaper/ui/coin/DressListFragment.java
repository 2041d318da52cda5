/*
 * Base grid fragment for dress items. Subclasses supply the list and getSpanCount. This class
 * supplies the DressGoodsAdapter, refresh and load-more with no ads, and the grid layout.
 */
package com.soldaren.wallpaper.ui.coin;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.view.recycler.FixGridLayoutManager;
import com.soldaren.wallpaper.model.coin.IPendantData;

/**
 * 装扮（头像挂件、主题皮肤）的商品或订单网格：可刷新、加载更多，没有广告
 */
public abstract class DressListFragment<L extends MelnodexList<T>, T extends IPendantData>
        extends BaseListFragment<L, DressGoodsAdapter<T>> {

    /** 每行几格 */
    protected abstract int getSpanCount();

    @Override
    protected DressGoodsAdapter<T> getAdapter() {
        return new DressGoodsAdapter<>(mActivity, mList);
    }

    @Override
    protected IAdapterNativeAd getAdapterNativeAd() {
        return null;
    }

    @Override
    protected boolean isCanRefresh() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The grid replaces the base layout manager after super.initViews, with getSpanCount
        // columns.
        setLayoutManager(new FixGridLayoutManager(mActivity, getSpanCount()));
    }
}
