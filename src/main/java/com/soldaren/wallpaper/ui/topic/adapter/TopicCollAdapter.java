/*
 * Binds topic collection items into grid cells that show a cover, a name and a "new" marker, and
 * supports a partial refresh that updates only the marker. payloadUpdateNewMessage notifies every
 * item with a payload tag. The payload-aware convert sees that tag and only sets marker
 * visibility. Any other bind goes to the base class, while the three-argument convert sets the
 * name, the marker and a rounded cover image.
 */
package com.soldaren.wallpaper.ui.topic.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.TopicCollList;
import com.soldaren.wallpaper.model.topic.TopicCollData;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.util.List;

/**
 * 精选专题网格：封面、名称和“新”标记
 */
public class TopicCollAdapter extends CommonAdapter<TopicCollData> {
    private static final String PAYLOAD_NEW_MESSAGE = "payload_update_new_message";

    public TopicCollAdapter(Activity activity, TopicCollList list) {
        super(activity, list, R.layout.wallpaperdd_item_topic_coll);
    }

    /**
     * 只刷新各项的“新”标记
     */
    public void payloadUpdateNewMessage() {
        // An empty list skips the notification, so no zero-length range is sent.
        if (getListSize() > 0) {
            notifyDataItemRangeChanged(0, getListSize(), PAYLOAD_NEW_MESSAGE);
        }
    }

    @Override
    protected void convert(ViewHolder holder, TopicCollData data, int position, List<Object> payloads) {
        // Only the first payload is checked; if the tag sits elsewhere in a merged payload list,
        // or data is null, the bind is not treated as marker-only and goes to the base class.
        if (data != null && payloads != null && payloads.size() > 0 && PAYLOAD_NEW_MESSAGE.equals(payloads.get(0))) {
            holder.setVisible(R.id.new_iv, data.isNewData());
            return;
        }
        super.convert(holder, data, position, payloads);
    }

    @Override
    protected void convert(ViewHolder holder, TopicCollData data, int position) {
        // Null data leaves the cell as it was last bound.
        if (data == null) {
            return;
        }
        holder.setText(R.id.name_tv, data.getName());
        holder.setVisible(R.id.new_iv, data.isNewData());
        // Cover corners use the shared list radius from CommonUtils.
        GlideImageLoader.bindImage(mActivity, data.getHeader_pic(), (ImageView) holder.getView(R.id.pic_iv),
                CommonUtils.getListRadius());
    }
}
