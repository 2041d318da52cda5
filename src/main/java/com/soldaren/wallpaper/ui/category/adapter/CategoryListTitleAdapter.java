/*
 * Section header for the category list inside a vlayout delegate. The section type picks the title
 * text, and video and image sections also show a batch-set button. The button's state mirrors the
 * listener's current batch type, and a tap passes this section's batch type back to the listener.
 */
package com.soldaren.wallpaper.ui.category.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.vlayout.VLayoutDelegateAdapter;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.category.CategoryDetailListFragment;
import com.soldaren.wallpaper.video.batch.BatchSetButton;
import com.soldaren.wallpaper.video.batch.BatchSetDataManager;
import com.soldaren.wallpaper.video.batch.BatchSetWallpaperBtnListener;

/**
 * 分类列表分区的标题栏；视频、壁纸分区带“批量设壁纸”按钮
 */
public class CategoryListTitleAdapter extends VLayoutDelegateAdapter {
    private final int type;
    private BatchSetWallpaperBtnListener batchSetListener;

    public CategoryListTitleAdapter(Activity activity, int count, int type) {
        super(activity, new LinearLayoutHelper(), R.layout.wallpaperdd_item_category_list_title, count,
                CategoryDetailListFragment.viewType.typeTitle);
        this.type = type;
    }

    public void setOnBatchSetWallpaperListener(BatchSetWallpaperBtnListener listener) {
        this.batchSetListener = listener;
    }

    /**
     * Maps the section type to a batch type; topic, album and any other type map to NONE, which
     * hides the button.
     */
    private int getBatchSetType() {
        if (type == CategoryDetailListFragment.viewType.typeVideo) {
            return BatchSetDataManager.Batch_SET_TYPE_VIDEO;
        } else if (type == CategoryDetailListFragment.viewType.typeImage) {
            return BatchSetDataManager.Batch_SET_TYPE_IMAGE;
        }
        return BatchSetDataManager.Batch_SET_TYPE_NONE;
    }

    private String getTitle() {
        switch (type) {
            case CategoryDetailListFragment.viewType.typeTopic:
                return "专辑";
            case CategoryDetailListFragment.viewType.typeVideo:
                return "视频";
            case CategoryDetailListFragment.viewType.typeImage:
                return "壁纸";
            case CategoryDetailListFragment.viewType.typeAlbum:
                return "套图";
            default:
                return "";
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setText(R.id.title_tv, getTitle());
        BatchSetButton batchSetButton = holder.getView(R.id.batch_set_btn);
        final int batchSetType = getBatchSetType();
        // The button is hidden when no listener is set or the section has no batch type, as with
        // the album section.
        if (batchSetListener == null || batchSetType == BatchSetDataManager.Batch_SET_TYPE_NONE) {
            batchSetButton.setVisibility(View.GONE);
            return;
        }
        batchSetButton.setVisibility(View.VISIBLE);
        // Shown as active only while the listener's current batch type equals this section's, so
        // when video is active the image header shows inactive.
        batchSetButton.switchState(batchSetListener.getBatchSetType() == batchSetType);
        // batchSetType is captured at bind time, while the listener field is re-read at click
        // time.
        batchSetButton.setOnClickListener(v -> {
            if (batchSetListener != null) {
                batchSetListener.onBatchSetWallpaper(batchSetType);
            }
        });
    }
}
