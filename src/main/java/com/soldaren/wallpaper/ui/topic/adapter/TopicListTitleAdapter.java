/*
 * Renders the title row of a topic list section and picks the heading from the section type given
 * at construction. The video and image sections can also show a batch-set button, but only once a
 * BatchSetWallpaperBtnListener is attached. The button's state follows the listener's current
 * batch type, and a tap hands this section's batch type back to the listener.
 */
package com.soldaren.wallpaper.ui.topic.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.vlayout.VLayoutDelegateAdapter;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.topic.TopicConstant;
import com.soldaren.wallpaper.video.batch.BatchSetButton;
import com.soldaren.wallpaper.video.batch.BatchSetDataManager;
import com.soldaren.wallpaper.video.batch.BatchSetWallpaperBtnListener;

/**
 * 专题列表分区的标题栏；视频、图片分区带“批量设壁纸”按钮
 */
public class TopicListTitleAdapter extends VLayoutDelegateAdapter {
    private final int type;
    private final boolean showDivider; // 分区上方的分隔带，专题首页不显示
    private BatchSetWallpaperBtnListener batchSetListener;

    public TopicListTitleAdapter(Activity activity, int count, int type, boolean showDivider) {
        super(activity, new LinearLayoutHelper(), R.layout.wallpaperdd_item_category_list_title, count,
                TopicConstant.viewType.typeTitle);
        this.type = type;
        this.showDivider = showDivider;
    }

    public void setOnBatchSetWallpaperListener(BatchSetWallpaperBtnListener listener) {
        this.batchSetListener = listener;
    }

    /**
     * Maps the section type to a batch type; every type other than video and image yields
     * Batch_SET_TYPE_NONE, which hides the button.
     */
    private int getBatchSetType() {
        if (type == TopicConstant.viewType.typeVideo) {
            return BatchSetDataManager.Batch_SET_TYPE_VIDEO;
        } else if (type == TopicConstant.viewType.typeImage) {
            return BatchSetDataManager.Batch_SET_TYPE_IMAGE;
        }
        return BatchSetDataManager.Batch_SET_TYPE_NONE;
    }

    private String getTitle() {
        switch (type) {
            case TopicConstant.viewType.typeVideo:
                return "视频";
            case TopicConstant.viewType.typeImage:
                return "图片";
            case TopicConstant.viewType.typeGoods:
                return "好物推荐";
            case TopicConstant.viewType.typeCircles:
                return "相关圈子";
            default:
                // Unknown section types get an empty heading.
                return "";
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setText(R.id.title_tv, getTitle());
        holder.setVisible(R.id.divider_view, showDivider);
        BatchSetButton batchSetButton = holder.getView(R.id.batch_set_btn);
        final int batchSetType = getBatchSetType();
        if (batchSetListener == null || batchSetType == BatchSetDataManager.Batch_SET_TYPE_NONE) {
            // The button is set to GONE on each bind, because a reused holder may have shown it
            // before.
            batchSetButton.setVisibility(View.GONE);
            return;
        }
        batchSetButton.setVisibility(View.VISIBLE);
        // switchState gets true when the listener's active batch type equals this section's, for
        // example the video section while video batch mode is active.
        batchSetButton.switchState(batchSetListener.getBatchSetType() == batchSetType);
        batchSetButton.setOnClickListener(v -> {
            // The field is read again at click time, so a listener replaced after binding gets the
            // click, and a field set to null turns the click into a no-op.
            if (batchSetListener != null) {
                batchSetListener.onBatchSetWallpaper(batchSetType);
            }
        });
    }
}
