/*
 * Reuses the dress-goods grid for a user's original goods. The constructor only wraps the plain
 * list in AdapterListData for the parent adapter.
 */
package com.soldaren.wallpaper.user.adapter;

import android.app.Activity;

import com.soldaren.common.ui.adapter.AdapterListData;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.ui.coin.DressGoodsAdapter;

import java.util.List;

/**
 * 用户详情页的原创商品条：与装扮商品同样的格子
 */
public class UserDetailGoodsAdapter extends DressGoodsAdapter<GoodsData> {

    public UserDetailGoodsAdapter(Activity activity, List<GoodsData> list) {
        super(activity, new AdapterListData<>(list));
    }
}
