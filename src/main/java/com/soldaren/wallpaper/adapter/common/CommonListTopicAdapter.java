/*
 * Binds topic items in one vlayout section, showing name, picture count and cover. Only AlbumData
 * items get a count and a cover, and clicks are left to the caller.
 */
package com.soldaren.wallpaper.adapter.common;

import android.app.Activity;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.vlayout.CommonVLAdapter;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.AlbumData;
import com.soldaren.wallpaper.model.BaseData;

/**
 * vlayout 列表中的一段专题：封面、名称和数量，点击由调用方处理
 */
public class CommonListTopicAdapter extends CommonVLAdapter<BaseData> {

    public CommonListTopicAdapter(Activity activity, LayoutHelper layoutHelper, int showCount, int viewType,
                                  MelnodexList<BaseData> list) {
        super(activity, layoutHelper, R.layout.wallpaperdd_item_common_list_topic, showCount, viewType, list);
    }

    @Override
    protected void convert(ViewHolder holder, BaseData data, int position) {
        // A null item shows an empty name.
        holder.setText(R.id.topic_name_tv, data == null ? "" : data.getName());
        if (data instanceof AlbumData) {
            AlbumData topic = (AlbumData) data;
            // The count is followed by the unit character.
            holder.setText(R.id.topic_count_tv, topic.count + "张");
            GlideImageLoader.bindImage(mActivity, topic.thumblink1, (ImageView) holder.getView(R.id.topic_cover_iv));
        } else {
            // Items that are not albums clear the count; the cover is not touched.
            holder.setText(R.id.topic_count_tv, "");
        }
    }
}
