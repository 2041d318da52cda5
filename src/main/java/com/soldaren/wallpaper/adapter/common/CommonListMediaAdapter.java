/*
 * Binds picture and video items in one vlayout section. CommonMediaView draws each item. Two
 * payloads allow partial refreshes: one hides the "new" badge, the other redraws only the check
 * mark. When a BatchSetDataManager is set and its batch type matches an item's class, that item
 * shows a check mark. butchMediaClick then adds or removes the item instead of letting the caller
 * open it.
 */
package com.soldaren.wallpaper.adapter.common;

import android.app.Activity;

import com.alibaba.android.vlayout.LayoutHelper;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.vlayout.CommonVLAdapter;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.video.batch.BatchSetDataManager;
import com.soldaren.wallpaper.view.CommonMediaView;

import java.util.List;

/**
 * vlayout 列表中的一段图片或视频格子。批量设壁纸模式下格子显示勾选状态，点击改为勾选/取消。
 */
public class CommonListMediaAdapter extends CommonVLAdapter<BaseData> {
    /**
     * Payload that hides the "new" badge without rebinding the item.
     */
    private static final String PAYLOAD_NEW_MESSAGE = "payload_new_message";
    /**
     * Payload that redraws only the check state.
     */
    private static final String PAYLOAD_CHECK_STATE = "payload_check_state";

    /**
     * While null, no item is ever in batch mode.
     */
    private BatchSetDataManager batchSetDataManager;

    public CommonListMediaAdapter(Activity activity, LayoutHelper layoutHelper, int showCount, int viewType,
                                  MelnodexList<BaseData> list) {
        super(activity, layoutHelper, R.layout.wallpaperdd_item_common_list_media, showCount, viewType, list);
    }

    public void setBatchSetDataManager(BatchSetDataManager batchSetDataManager) {
        this.batchSetDataManager = batchSetDataManager;
    }

    @Override
    protected void convert(ViewHolder holder, BaseData data, int position) {
        CommonMediaView mediaView = holder.getView(R.id.media_view);
        // The view does the whole bind; this adapter only adds the check state on top.
        mediaView.convert(data);
        updateCheckState(mediaView, data);
    }

    @Override
    protected void convert(ViewHolder holder, BaseData data, int position, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            CommonMediaView mediaView = holder.getView(R.id.media_view);
            // Only the first payload is checked; an unknown marker falls through to a full bind.
            if (PAYLOAD_NEW_MESSAGE.equals(payloads.get(0))) {
                mediaView.setNewLogoVisible(false);
                return;
            }
            if (PAYLOAD_CHECK_STATE.equals(payloads.get(0))) {
                updateCheckState(mediaView, data);
                return;
            }
        }
        convert(holder, data, position);
    }

    private boolean isBatchMode(BaseData data) {
        if (batchSetDataManager == null) {
            return false;
        }
        int type = batchSetDataManager.getBatchSetType();
        // A video batch covers only VideoData and a picture batch only WallpaperData; other items
        // stay unchecked and click as usual.
        return (type == BatchSetDataManager.Batch_SET_TYPE_VIDEO && data instanceof VideoData)
                || (type == BatchSetDataManager.Batch_SET_TYPE_IMAGE && data instanceof WallpaperData);
    }

    private void updateCheckState(CommonMediaView mediaView, BaseData data) {
        boolean batchMode = isBatchMode(data);
        // Outside batch mode the item always shows as unchecked, whatever the selection holds.
        mediaView.updateCheckState(batchMode, batchMode && batchSetDataManager.contains(data));
    }

    /**
     * 批量设壁纸模式下的点击：勾选或取消该项
     *
     * @return 是否按批量处理了（true 时不再进入详情）
     */
    public boolean butchMediaClick(BaseData data, int position) {
        // Returning false tells the caller to handle the click the normal way.
        if (!isBatchMode(data)) {
            return false;
        }
        batchSetDataManager.addOrRemove(data);
        // Redraws only this item's check mark after the selection changes.
        notifyItemChanged(position, PAYLOAD_CHECK_STATE);
        return true;
    }

    /**
     * 点过之后去掉“新”标记
     */
    public void payloadUpdateNewMessage(int position) {
        notifyItemChanged(position, PAYLOAD_NEW_MESSAGE);
    }

    /**
     * 进入/退出批量模式或选择变化后刷新所有格子的勾选状态
     */
    public void setPayloadUpdateCheckState() {
        // Sends the check-state payload to every item, so nothing is fully rebound.
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_CHECK_STATE);
    }

    @Override
    public void release() {
        super.release();
        // Drops the manager after the base release, so later checks see no batch mode.
        batchSetDataManager = null;
    }
}
