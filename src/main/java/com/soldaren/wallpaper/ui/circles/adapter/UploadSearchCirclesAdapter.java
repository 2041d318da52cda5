/*
 * Binds each circle row with its name and a participant count. The count is formatted by
 * ConvertUtils.convertToWCount and followed by 人参与.
 */
package com.soldaren.wallpaper.ui.circles.adapter;

import android.app.Activity;

import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.CirclesSearchList;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.utils.ConvertUtils;

/**
 * 用 提交作品，查询圈子
 * <p>
 * 圈子搜索结果
 */
public class UploadSearchCirclesAdapter extends CommonAdapter<CirclesData> {
    /**
     * Uses a CirclesSearchList directly as the data source, so the rows follow that list's
     * contents.
     */
    public UploadSearchCirclesAdapter(Activity activity, CirclesSearchList list) {
        super(activity, list, R.layout.wallpaperdd_item_upload_search_circles);
    }

    @Override
    protected void convert(ViewHolder helper, CirclesData data, int position) {
        // Null entries return without touching the row's views.
        if (data == null) {
            return;
        }
        helper.setText(R.id.circles_name_tv, data.getName());
        String joinNum = ConvertUtils.convertToWCount(data.getParticipator());
        String joinStr = joinNum + "人参与";
        helper.setText(R.id.participant_num_tv, joinStr);
    }
}
