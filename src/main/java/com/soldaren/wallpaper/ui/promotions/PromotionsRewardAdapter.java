/*
 * Binds reward cells of mixed types from a list of Object. GoodsData, MedalData and
 * SimpleRewardData each supply an icon, a name and a claimed flag, which convert copies into the
 * same item layout. Items of any other type bind with a null icon and name, and the claimed label
 * hidden.
 */
package com.soldaren.wallpaper.ui.promotions;

import android.content.Context;
import android.widget.ImageView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.BaseLvAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.commonres.utils.GlideRequestOptions;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.model.promotions.SimpleRewardData;

import java.util.List;

/**
 * 活动奖励格子：商品、勋章或经验/多多币等奖励的图标和名称，已领取的标出
 */
public class PromotionsRewardAdapter extends BaseLvAdapter<Object> {

    public PromotionsRewardAdapter(Context context, List<Object> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.wallpaperdd_item_promotions_reward;
    }

    @Override
    protected void convert(Object data, ViewHolder holder, int position, int viewType) {
        // These defaults are what an item of an unrecognized type ends up showing.
        String icon = null;
        String name = null;
        boolean got = false;
        if (data instanceof GoodsData) {
            icon = ((GoodsData) data).getIcon();
            name = ((GoodsData) data).getName();
            got = ((GoodsData) data).isGotPromotions();
        } else if (data instanceof MedalData) {
            icon = ((MedalData) data).getIcon();
            name = ((MedalData) data).getName();
            got = ((MedalData) data).isGotPromotions();
        } else if (data instanceof SimpleRewardData) {
            icon = ((SimpleRewardData) data).getIcon();
            name = ((SimpleRewardData) data).getName();
            got = ((SimpleRewardData) data).isGotPromotions();
        }
        ImageView rewardIv = holder.getView(R.id.reward_iv);
        // Transparent request options are used for the reward icon.
        GlideImageLoader.bindImage(mContext, icon, rewardIv, GlideRequestOptions.getTransparentOptions());
        holder.setText(R.id.reward_name_tv, name);
        // Visibility is set on every bind, both ways, so a reused cell does not keep the claimed
        // label from an earlier item.
        holder.setVisible(R.id.reward_got_tv, got);
    }
}
