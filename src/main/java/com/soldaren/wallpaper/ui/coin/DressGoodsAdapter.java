/*
 * Binds avatar-pendant and skin items, either goods or orders, into grid cells. Each cell shows an
 * icon, a name, a price or reward line, and a state label. getIcon picks the icon by the item's
 * concrete type. The state label reads "使用中" when the item is in use as an avatar pendant or a
 * skin, and "已拥有" when it is only owned. Otherwise the label is hidden.
 */
package com.soldaren.wallpaper.ui.coin;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.AdapterData;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.model.coin.IPendantData;
import com.soldaren.wallpaper.model.coin.OrderData;

/**
 * 装扮（头像挂件、主题皮肤）的商品或已购订单格子：图片、名称，商品显示价格，订单显示有效期；佩戴/使用中的标出
 */
public class DressGoodsAdapter<T extends IPendantData> extends CommonAdapter<T> {

    public DressGoodsAdapter(Activity activity, AdapterData<T> data) {
        super(activity, data, R.layout.wallpaperdd_item_dress_goods);
    }

    @Override
    protected void convert(ViewHolder holder, T data, int position) {
        if (data == null) {
            return;
        }
        ImageView goodsIv = holder.getView(R.id.goods_iv);
        GlideImageLoader.bindImage(mActivity, getIcon(data), goodsIv);
        holder.setText(R.id.goods_name_tv, data.getName());
        TextView priceTv = holder.getView(R.id.goods_price_tv);
        // Orders show their reward text in the price slot; every other item has its price set by
        // GoodsHelper.
        if (data instanceof OrderData) {
            priceTv.setText(data.getPendantReward());
        } else {
            GoodsHelper.setPrice(priceTv, data);
        }
        boolean using = data.isAvatarUsing() || data.isSkinUsing();
        holder.setVisible(R.id.goods_state_tv, using || data.isOwned());
        holder.setText(R.id.goods_state_tv, using ? "使用中" : "已拥有");
    }

    /**
     * 商品或订单的图标
     */
    public static String getIcon(IPendantData data) {
        if (data instanceof GoodsData) {
            return ((GoodsData) data).getIcon();
        } else if (data instanceof OrderData) {
            return ((OrderData) data).getIcon();
        }
        // Items that are neither goods nor orders have no icon.
        return null;
    }
}
