/*
 * Adapter for the frame strip on the cover-picking screen. It draws each decoded Bitmap into one
 * cell. The activity sets the cell width once the strip's measured width is known, then triggers a
 * full rebind so existing cells adopt the width.
 */
package com.soldaren.wallpaper.ui.vframe;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldaren.wallpaper.R;

import java.util.List;

public class VideoFrameAdapter extends BaseQuickAdapter<Bitmap, BaseViewHolder> {
    private int itemWidth;

    public VideoFrameAdapter(@Nullable List<Bitmap> data) {
        super(R.layout.wallpaperdd_item_video_thumb_select, data);
    }

    /**
     * Called after layout, so cells bound earlier are re-bound with the new width.
     */
    public void setItemWidth(int width) {
        this.itemWidth = width;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Bitmap item) {
        if (null != item ) {
            ImageView imageView = helper.getView(R.id.thumb_iv);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            // Before setItemWidth runs, itemWidth is 0 and cells keep the width from their layout.
            if (null != lp && itemWidth > 0) {
                lp.width = itemWidth;
                imageView.setLayoutParams(lp);
            }
            imageView.setImageBitmap(item);
        }
    }
}
