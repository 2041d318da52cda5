/*
 * Binds medal items for one medal-wall group inside a vlayout. checkMode is fixed per adapter
 * instance and decides whether the check box is shown and whether it reflects each medal's checked
 * flag.
 */
package com.soldaren.wallpaper.ui.medal;

import android.app.Activity;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.AdapterData;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.vlayout.CommonVLAdapter;
import com.soldaren.commonres.utils.GlideRequestOptions;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.medal.MedalData;

/**
 * 勋章墙的一组勋章：未获得的勋章半透明并显示完成度；选择佩戴时显示勾选框
 */
public class UserMedalListAdapter extends CommonVLAdapter<MedalData> {
    private final boolean checkMode;

    /**
     * @param checkMode 是否为选择佩戴勋章的列表
     */
    public UserMedalListAdapter(Activity activity, LayoutHelper layoutHelper, int viewType,
                                AdapterData<MedalData> data, boolean checkMode) {
        super(activity, layoutHelper, R.layout.wallpaperdd_item_user_medal, -1, viewType, data);
        this.checkMode = checkMode;
    }

    @Override
    protected void convert(ViewHolder holder, MedalData data, int position) {
        // Null items are skipped, which leaves the recycled view showing what it held before.
        if (data == null) {
            return;
        }
        ImageView medalIv = holder.getView(R.id.medal_iv);
        GlideImageLoader.bindImage(mActivity, data.getIcon(), medalIv, GlideRequestOptions.getTransparentOptions());
        holder.setAlpha(R.id.medal_iv, data.isGot() ? 1f : 0.4f);
        holder.setText(R.id.medal_name_tv, data.getName());
        // An unearned medal shows its completion percentage; a progress of 40 reads as 40%.
        holder.setText(R.id.medal_progress_tv, data.isGot() ? "已获得" : "完成度" + data.getPercentageProgress() + "%");
        holder.setVisible(R.id.check_iv, checkMode);
        // Selection is forced off outside check mode, so a leftover checked flag is never shown
        // there.
        holder.setSelected(R.id.check_iv, checkMode && data.isChecked());
    }
}
