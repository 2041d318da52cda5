/*
 * Search results for videos and wallpapers when adding resources to a label. Selection and added
 * state live in the host behind CallBack. A full bind draws the thumbnail, the video badge and the
 * checkbox, while notifySelectStatus refreshes every row with a payload so that only the checkbox
 * part is rebound. Taps on the checkbox and on the image go to separate callback methods.
 */
package com.soldaren.wallpaper.ui.category.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.SearchWallpaperListV2;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.util.List;

/**
 * 分类搜索的视频/壁纸结果：缩略图加选择框，已添加到label的资源显示“已添加”且不能选择
 */
public class CategorySearchListAdapter extends CommonAdapter<BaseData> {
    private static final String PAYLOAD_SELECT_STATUS = "payload_select_status";

    private CallBack callBack;

    public CategorySearchListAdapter(Activity activity, SearchWallpaperListV2 list) {
        super(activity, list, R.layout.wallpaperdd_item_category_search);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 选中状态由宿主保存，改变后只刷新选择框
     */
    public void notifySelectStatus() {
        // Skips the range notify when the list is empty.
        if (getListSize() > 0) {
            notifyDataItemRangeChanged(0, getListSize(), PAYLOAD_SELECT_STATUS);
        }
    }

    private void bindSelectStatus(ViewHolder holder, BaseData data) {
        // Added items show the added label and hide the checkbox; without a callback nothing
        // counts as added or selected.
        boolean added = callBack != null && callBack.isAdded(data.getDataid());
        holder.setVisible(R.id.added_tv, added);
        holder.setVisible(R.id.check_iv, !added);
        holder.setSelected(R.id.check_iv, !added && callBack != null && callBack.isSelected(data.getDataid()));
    }

    @Override
    protected void convert(ViewHolder holder, BaseData data, int position, List<Object> payloads) {
        // Only the first payload is checked. When it is the select-status marker, the row is
        // partly rebound and the image is not reloaded; any other payload goes through the base
        // handling.
        if (data != null && payloads != null && payloads.size() > 0 && PAYLOAD_SELECT_STATUS.equals(payloads.get(0))) {
            bindSelectStatus(holder, data);
            return;
        }
        super.convert(holder, data, position, payloads);
    }

    @Override
    protected void convert(ViewHolder holder, BaseData data, int position) {
        if (data == null) {
            return;
        }
        // Types other than VideoData and WallpaperData load with an empty URL.
        String thumbUrl = "";
        if (data instanceof VideoData) {
            thumbUrl = ((VideoData) data).thumb_url;
        } else if (data instanceof WallpaperData) {
            thumbUrl = ((WallpaperData) data).thumblink;
        }
        holder.setVisible(R.id.video_logo_iv, data instanceof VideoData);
        GlideImageLoader.bindImage(mActivity, thumbUrl, (ImageView) holder.getView(R.id.image_iv), CommonUtils.getListRadius());
        bindSelectStatus(holder, data);

        // position is captured at bind time; payload refreshes do not rebind these listeners, so
        // they keep the position from the last full bind.
        holder.setOnClickListener(R.id.check_iv, v -> {
            if (callBack != null) {
                callBack.onCheckClick(data, position);
            }
        });
        holder.setOnClickListener(R.id.image_iv, v -> {
            if (callBack != null) {
                callBack.onClick(data, position);
            }
        });
    }

    public interface CallBack {
        /**
         * @param dataId 资源id
         */
        boolean isAdded(int dataId);

        boolean isSelected(int dataId);

        void onCheckClick(BaseData data, int position);

        void onClick(BaseData data, int position);
    }
}
