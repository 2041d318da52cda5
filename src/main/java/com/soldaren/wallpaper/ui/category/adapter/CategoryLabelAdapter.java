/*
 * Grid of labels under a category; each cell shows the label name and its cover image, loaded with
 * the list corner radius.
 */
package com.soldaren.wallpaper.ui.category.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.CategoryLabelList;
import com.soldaren.wallpaper.model.category.CategoryLabelData;
import com.soldaren.wallpaper.utils.CommonUtils;

/**
 * 分类下的label网格：封面图和名称
 */
public class CategoryLabelAdapter extends CommonAdapter<CategoryLabelData> {

    public CategoryLabelAdapter(Activity activity, CategoryLabelList list) {
        super(activity, list, R.layout.wallpaperdd_item_category_label);
    }

    @Override
    protected void convert(ViewHolder holder, CategoryLabelData data, int position) {
        // Null items are left unbound, so a recycled view keeps whatever it showed before.
        if (data == null) {
            return;
        }
        holder.setText(R.id.name_tv, data.getName());
        GlideImageLoader.bindImage(mActivity, data.getPicUrl(), (ImageView) holder.getView(R.id.pic_iv),
                CommonUtils.getListRadius());
    }
}
