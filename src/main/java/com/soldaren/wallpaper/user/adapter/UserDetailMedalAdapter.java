/*
 * Fills each medal cell with its icon and name. The check mark and progress views in the item
 * layout are hidden.
 */
package com.soldaren.wallpaper.user.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.BaseLvAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.commonres.utils.GlideRequestOptions;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.medal.MedalData;

import java.util.List;

/**
 * 用户详情页的勋章墙：勋章图标和名称
 */
public class UserDetailMedalAdapter extends BaseLvAdapter<MedalData> {

    public UserDetailMedalAdapter(Activity activity, List<MedalData> list) {
        super(activity, list);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.wallpaperdd_item_user_medal;
    }

    @Override
    protected void convert(MedalData data, ViewHolder holder, int position, int viewType) {
        // MedalData.getMedalUrl builds the icon address from the whole item, and the image loads
        // with transparent options.
        GlideImageLoader.bindImage(mContext, MedalData.getMedalUrl(data), (ImageView) holder.getView(R.id.medal_iv),
                GlideRequestOptions.getTransparentOptions());
        holder.setText(R.id.medal_name_tv, data.getName());
        // Both views are hidden on every bind, not just left to the layout, so no row can show
        // them.
        holder.setVisible(R.id.check_iv, false);
        holder.setVisible(R.id.medal_progress_tv, false);
    }
}
