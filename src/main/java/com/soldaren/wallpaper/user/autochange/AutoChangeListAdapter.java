/*
 * Grid of the items in the automatic wallpaper-change list. Each cell shows a thumbnail taken from
 * video or image data. In edit mode, a check mark shows whether the item is selected, which the
 * EditSelectListener answers by data id. A footer "add" cell is inflated once when the adapter is
 * attached. It reports taps through the item-child click listener with a position one past the
 * last item. setData and removeData change the backing list in place.
 */
package com.soldaren.wallpaper.user.autochange;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前使用（自动换壁纸）列表：本地图片/视频格子，编辑模式下显示选中状态，末尾是添加格子（R.id.pic_add_fl）
 */
public class AutoChangeListAdapter extends BaseQuickAdapter<BaseData, BaseViewHolder> {
    /**
     * Null means not in edit mode. release sets it back to null.
     */
    private EditSelectListener editSelectListener;

    public AutoChangeListAdapter(ArrayList<BaseData> data) {
        super(R.layout.wallpaperdd_item_auto_change, data);
    }

    public void setEditSelectListener(EditSelectListener listener) {
        editSelectListener = listener;
    }

    /**
     * 选择结果成为列表的内容；列表与AutoChange列表是同一个对象，调用方随后保存
     */
    public void setData(List<BaseData> list) {
        // If the caller passes the adapter's own list, clearing it first would empty both, so the
        // copy happens only when the lists are different objects.
        if (list != getData()) {
            getData().clear();
            getData().addAll(list);
        }
        // This runs even when the same list was passed, so edits the caller made directly to that
        // list are shown.
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        // An out-of-range position is ignored, with no removal and no refresh.
        if (position >= 0 && position < getData().size()) {
            getData().remove(position);
            notifyDataSetChanged();
        }
    }

    public void notifySelectStatus() {
        notifyDataSetChanged();
    }

    public void release() {
        editSelectListener = null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The footer count check stops a second add cell from being added if the adapter is
        // attached again.
        if (getFooterLayoutCount() == 0) {
            View addView = LayoutInflater.from(recyclerView.getContext())
                    .inflate(R.layout.wallpaperdd_item_auto_change_add, recyclerView, false);
            addView.findViewById(R.id.pic_add_fl).setOnClickListener(v -> {
                if (getOnItemChildClickListener() != null) {
                    // The reported position equals the item count, so with 3 items the add cell
                    // reports 3. No real item has that position.
                    getOnItemChildClickListener().onItemChildClick(this, v, getData().size());
                }
            });
            addFooterView(addView);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseData item) {
        String thumb = null;
        if (item instanceof VideoData) {
            VideoData video = (VideoData) item;
            // A video uses its thumb_url, or its path when thumb_url is empty. An image uses
            // localPath, or thumblink when localPath is empty. Any other type passes a null
            // thumbnail.
            thumb = StringUtils.isEmpty(video.thumb_url) ? video.path : video.thumb_url;
        } else if (item instanceof WallpaperData) {
            WallpaperData image = (WallpaperData) item;
            thumb = StringUtils.isEmpty(image.localPath) ? image.thumblink : image.localPath;
        }
        GlideImageLoader.bindImage(mContext, thumb, (ImageView) helper.getView(R.id.pic_iv), CommonUtils.getListRadius());
        // With no listener, the check mark is hidden and never shown as selected.
        boolean editMode = editSelectListener != null && editSelectListener.isEditMode();
        View checkView = helper.getView(R.id.check_iv);
        checkView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        checkView.setSelected(editMode && editSelectListener.isSelected(item.getDataid()));
    }

    public interface EditSelectListener {
        boolean isEditMode();

        /** 选中按数据id记录 */
        boolean isSelected(int dataId);
    }
}
