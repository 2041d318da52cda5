/*
 * A grid of up to nine media thumbnails inflated from a fixed layout and reached through a
 * ViewHolder. setData hides everything, then uses a falling-through switch on the list size to
 * load a thumbnail into each used slot, mark video items with an icon, and show those slots and
 * their rows.
 */
package com.soldaren.commonres.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.commonres.R;
import com.soldaren.wallpaper.model.MediaData;

import java.util.List;

/**
 * 封装多媒体布局信息<br/>
 */
public class MediaLayout extends LinearLayout {
	private ViewHolder viewHolder = null;

	public MediaLayout(Context context) {
		this(context, null);
	}

	public MediaLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MediaLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		inflate(context, R.layout.common_view_media_layout, this);
		viewHolder = new ViewHolder(context, this);
	}

	/**
	 * idx must lie within datas; a null list, null item or null image view skips the slot without
	 * touching its icon. A video value of 1 shows the video icon, and any other value hides it.
	 */
	private void bindMediaItem(List<MediaData> datas, ImageView imageView, ImageView videoIcon, int idx) {
		if(datas == null || datas.get(idx) == null || imageView == null){
			return;
		}

		GlideImageLoader.bindImage(getContext(), datas.get(idx).getThumb(), imageView);

		imageView.setVisibility(View.VISIBLE);
		if(datas.get(idx).getVideo() == 1){
			videoIcon.setVisibility(View.VISIBLE);
		}else{
			videoIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置/更新多媒体布局信息<br/>
	 *
	 * @param datas the datas
	 */
	public void setData(List<MediaData> datas) {
		// Both rows are hidden first, so an empty or null list leaves the layout blank.
		if (viewHolder == null) {
			return;
		}
		viewHolder.setVisible(R.id.media1_ll, false);
		viewHolder.setVisible(R.id.media2_ll, false);
		if (datas == null || datas.size() == 0) {
			return;
		}

		// All nine slots are reset so that items from a longer previous list do not stay visible.
		viewHolder.setVisible(R.id.media1_fl, false);
		viewHolder.setVisible(R.id.media2_fl, false);
		viewHolder.setVisible(R.id.media3_fl, false);
		viewHolder.setVisible(R.id.media4_fl, false);
		viewHolder.setVisible(R.id.media5_fl, false);
		viewHolder.setVisible(R.id.media6_fl, false);
		viewHolder.setVisible(R.id.media7_fl, false);
		viewHolder.setVisible(R.id.media8_fl, false);
		viewHolder.setVisible(R.id.media9_fl, false);

		// Cases fall through: entering at the list size binds that slot and every lower one. E.g.
		// four items enter at case 4 and fill slots 4 to 1 with indexes 3 to 0, showing only the
		// first row; the second row is shown only from six items. More than nine items match no
		// case, so nothing is shown.
		switch (datas.size()) {
			case 9:
				bindMediaItem(datas, (ImageView) viewHolder.getView(R.id.media9_iv), (ImageView) viewHolder.getView(R.id.media9_video_iv), 8);
				viewHolder.setVisible(R.id.media9_fl, true);
			case 8:
				bindMediaItem(datas, (ImageView) viewHolder.getView(R.id.media8_iv), (ImageView) viewHolder.getView(R.id.media8_video_iv), 7);
				viewHolder.setVisible(R.id.media8_fl, true);
			case 7:
				bindMediaItem(datas, (ImageView) viewHolder.getView(R.id.media7_iv), (ImageView) viewHolder.getView(R.id.media7_video_iv), 6);
				viewHolder.setVisible(R.id.media7_fl, true);
			case 6:
				bindMediaItem(datas, (ImageView) viewHolder.getView(R.id.media6_iv), (ImageView) viewHolder.getView(R.id.media6_video_iv), 5);
				viewHolder.setVisible(R.id.media6_fl, true);
				viewHolder.setVisible(R.id.media2_ll, true);
			case 5:
				bindMediaItem(datas, (ImageView) viewHolder.getView(R.id.media5_iv), (ImageView) viewHolder.getView(R.id.media5_video_iv), 4);
				viewHolder.setVisible(R.id.media5_fl, true);
			case 4:
				bindMediaItem(datas, (ImageView) viewHolder.getView(R.id.media4_iv), (ImageView) viewHolder.getView(R.id.media4_video_iv), 3);
				viewHolder.setVisible(R.id.media4_fl, true);
			case 3:
				bindMediaItem(datas, (ImageView) viewHolder.getView(R.id.media3_iv), (ImageView) viewHolder.getView(R.id.media3_video_iv), 2);
				viewHolder.setVisible(R.id.media3_fl, true);
			case 2:
				bindMediaItem(datas, (ImageView) viewHolder.getView(R.id.media2_iv), (ImageView) viewHolder.getView(R.id.media2_video_iv), 1);
				viewHolder.setVisible(R.id.media2_fl, true);
			case 1:
				bindMediaItem(datas, (ImageView) viewHolder.getView(R.id.media1_iv), (ImageView) viewHolder.getView(R.id.media1_video_iv), 0);
				viewHolder.setVisible(R.id.media1_fl, true);
				viewHolder.setVisible(R.id.media1_ll, true);
				break;
			default:
				break;
		}
	}
}
