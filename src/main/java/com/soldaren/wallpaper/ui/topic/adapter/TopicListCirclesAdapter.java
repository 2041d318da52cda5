/*
 * Binds the related circles of a topic list into one vlayout section. The circle list from
 * TopicListData sets the section's item count and also backs its data. Each bound row shows a
 * circle's name and participant count, and a tap opens that circle's group chat.
 */
package com.soldaren.wallpaper.ui.topic.adapter;

import android.app.Activity;

import com.alibaba.android.vlayout.LayoutHelper;
import com.soldaren.common.ui.adapter.AdapterListData;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.vlayout.CommonVLAdapter;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.topic.TopicListData;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;

/**
 * 专题的相关圈子，点击进入圈子群聊
 */
public class TopicListCirclesAdapter extends CommonVLAdapter<CirclesData> {

    public TopicListCirclesAdapter(Activity activity, LayoutHelper layoutHelper, int viewType, TopicListData listData) {
        // A null circle list gives a section of zero items instead of failing on size().
        super(activity, layoutHelper, R.layout.wallpaperdd_item_upload_search_circles,
                listData.getCircles() == null ? 0 : listData.getCircles().size(), viewType,
                new AdapterListData<>(listData.getCircles()));
    }

    @Override
    protected void convert(ViewHolder holder, CirclesData data, int position) {
        if (data == null) {
            return;
        }
        holder.setText(R.id.circles_name_tv, data.getName());
        holder.setText(R.id.participant_num_tv, ConvertUtils.convertToWCount(data.getParticipator()) + "人参与");
        holder.getConvertView().setOnClickListener(v -> {
            // Taps that CommonUtils.isFastClick flags as too quick after the previous one are
            // ignored.
            if (!CommonUtils.isFastClick()) {
                RouterManger.circlesGroup(mActivity, data);
            }
        });
    }
}
