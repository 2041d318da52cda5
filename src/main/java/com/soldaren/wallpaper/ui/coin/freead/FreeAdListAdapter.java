/*
 * Binds each GoodsData in a GoodsList to a goods row showing its name, price, usage count and
 * icon, and opens FreeAdDetailActivity for the tapped item. The detail page is started for a
 * result from the adapter's activity, so its result codes reach that activity's onActivityResult.
 */
package com.soldaren.wallpaper.ui.coin.freead;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.list.GoodsList;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.ui.coin.GoodsHelper;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;

/**
 * 商品列表适配器
 */
public class FreeAdListAdapter extends CommonAdapter<GoodsData> {

    public FreeAdListAdapter(Activity activity, GoodsList data) {
        super(activity, data, R.layout.wallpaperdd_view_coin_goolds_type_goods);
    }

    @Override
    protected void convert(ViewHolder viewHolder, GoodsData data, int position) {
        // A null entry leaves the recycled row showing whatever it held before.
        if (data == null) {
            return;
        }

        viewHolder.setText(R.id.goods_name_tv, data.getName());
        TextView priceText = viewHolder.getView(R.id.goods_price_tv);
        GoodsHelper.setPrice(priceText, data);
        // The sales count is formatted by convertToWCount before the "人使用" suffix is appended.
        viewHolder.setText(R.id.goods_sales_tv, ConvertUtils.convertToWCount(data.getSales()) + "人使用");
        ImageView goodsImage = viewHolder.getView(R.id.goods_iv);
        GlideImageLoader.bindImage(mActivity, data.getIcon(), goodsImage);

        // The listener is set again on every bind, so a recycled row opens the item now bound to
        // it; rapid repeat taps are dropped.
        viewHolder.getConvertView().setOnClickListener(v -> {
            if (!CommonUtils.isFastClick()) {
                UmengEvent.logFreeAdGoodsListClick(data.getName());
                FreeAdDetailActivity.start(mActivity, data);
            }
        });
    }
}
