/*
 * Binds topic rows with the name, view count, video and picture counts and a header image. Tapping
 * the row's content view opens the topic's detail screen.
 */
package com.soldaren.wallpaper.ui.circles.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.AdapterData;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.topic.TopicCollData;
import com.soldaren.wallpaper.ui.topic.TopicDetailActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;

import java.util.Locale;

/**
 * 圈子话题列表
 */

public class CirclesTopicAdapter extends CommonAdapter<TopicCollData> {

    public CirclesTopicAdapter(Activity activity, AdapterData<TopicCollData> list) {
        super(activity, list, R.layout.wallpaperdd_view_search_complex_type_topic);
    }

    @Override
    protected void convert(ViewHolder helper, TopicCollData data, int position) {
        if (data == null) {
            return;
        }

        helper.setText(R.id.topic_name_tv, data.getName());
        // The view count goes through ConvertUtils.convertToWCount. The video and picture counts
        // are shown as plain integers after 视频 and 图片.
        helper.setText(R.id.view_count_tv, ConvertUtils.convertToWCount(data.getViewcnt()));
        helper.setText(R.id.video_count_tv, String.format(Locale.getDefault(), "视频 %d", data.getVideo_cnt()));
        helper.setText(R.id.pic_count_tv, String.format(Locale.getDefault(), "图片 %d", data.getPic_cnt()));
        GlideImageLoader.bindImage(mActivity, data.getHeader_pic(), (ImageView) helper.getView(R.id.topic_head_iv), CommonUtils.getListRadius());
        // The listener is set on every bind, so it captures the item now in this recycled row.
        // isFastClick drops rapid repeat taps, and the start call passes the topic id, the name
        // and the value 105.
        helper.setOnClickListener(R.id.content_view, v -> {
            if (CommonUtils.isFastClick()) {
                return;
            }
            TopicDetailActivity.start(mActivity, data.getId(), data.getName(), 105);
        });
    }
}
