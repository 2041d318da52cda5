/*
 * Shows the pictures or videos picked on the upload page in a grid, plus a trailing add cell while
 * fewer than UPLOAD_PIC_MAX_SIZE items are held. The add cell has no entry in the data list and
 * exists only through getItemCount, getItemViewType and onCreateViewHolder. Taps on the add cell
 * and on the delete icon both go to the item child click listener. A video's cover button goes to
 * VideoThumbOnClickListener.
 */
package com.soldaren.wallpaper.ui.upload.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.upload.UploadEntranceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传页已选的图片/视频，末尾一格是“添加”（选满 UPLOAD_PIC_MAX_SIZE 个后不再显示）。
 * 数据列表与上传页共用，增删都在同一个列表上进行。
 */
public class UploadEntrancePicAdapter extends BaseQuickAdapter<BaseData, BaseViewHolder> {
	private static final int TYPE_ADD = 1;

	private final boolean isOriginal;
	private VideoThumbOnClickListener videoThumbOnClickListener;

	public UploadEntrancePicAdapter(ArrayList<BaseData> data, boolean isOriginal) {
		super(R.layout.wallpaperdd_item_upload_pic, data);
		this.isOriginal = isOriginal;
	}

	/**
	 * 用新的选择替换列表内容
	 */
	public void setData(List<BaseData> datas) {
		// Clearing and refilling keeps the same list object that the page holds, so the page sees
		// the new selection.
		mData.clear();
		if (datas != null) {
			mData.addAll(datas);
		}
		notifyDataSetChanged();
	}

	public void removeData(int position) {
		if (position >= 0 && position < mData.size()) {
			mData.remove(position);
			// The full refresh also brings the add cell back once the count drops below the
			// maximum.
			notifyDataSetChanged();
		}
	}

	public void setVideoThumbOnClickListener(VideoThumbOnClickListener listener) {
		videoThumbOnClickListener = listener;
	}

	public void destroy() {
		videoThumbOnClickListener = null;
		setOnItemClickListener(null);
		setOnItemChildClickListener(null);
	}

	private boolean hasAddItem() {
		return mData.size() < UploadEntranceActivity.UPLOAD_PIC_MAX_SIZE;
	}

	@Override
	public int getItemCount() {
		// With 3 items and a maximum above 3 the count is 4 and position 3 is the add cell; at the
		// maximum there is no add cell.
		return mData.size() + (hasAddItem() ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		return position >= mData.size() ? TYPE_ADD : 0;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_ADD) {
			BaseViewHolder holder = createBaseViewHolder(android.view.LayoutInflater.from(parent.getContext())
					.inflate(R.layout.wallpaperdd_item_upload_add, parent, false));
			holder.getView(R.id.pic_add_iv).setOnClickListener(v -> {
				if (getOnItemChildClickListener() != null) {
					// The add cell reports through the same listener as delete, with view
					// pic_add_iv and a position equal to the data size.
					getOnItemChildClickListener().onItemChildClick(this, v, holder.getLayoutPosition());
				}
			});
			return holder;
		}
		return super.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		// The add cell has no data item, so it skips the base binding that would call convert.
		if (holder.getItemViewType() != TYPE_ADD) {
			super.onBindViewHolder(holder, position);
		}
	}

	@Override
	protected void convert(BaseViewHolder helper, BaseData item) {
		ImageView thumbView = helper.getView(R.id.thumb_iv);
		View videoThumbView = helper.getView(R.id.video_thumb_tv);
		String thumb = null;
		if (item instanceof VideoData) {
			VideoData video = (VideoData) item;
			// A video uses its thumb_url file when that file exists and falls back to its path as
			// the image source.
			thumb = FileUtils.fileExists(video.thumb_url) ? video.thumb_url : video.path;
			videoThumbView.setVisibility(View.VISIBLE);
			videoThumbView.setOnClickListener(v -> {
				if (videoThumbOnClickListener != null) {
					videoThumbOnClickListener.onClickListener(v, helper.getLayoutPosition());
				}
			});
		} else {
			if (item instanceof WallpaperData) {
				thumb = ((WallpaperData) item).localPath;
			}
			videoThumbView.setVisibility(View.GONE);
		}
		helper.getView(R.id.original_tv).setVisibility(isOriginal ? View.VISIBLE : View.GONE);
		GlideImageLoader.bindImage(thumbView.getContext(), thumb, thumbView);
		// Registers delete_iv with the base adapter, so its taps reach the item child click
		// listener.
		helper.addOnClickListener(R.id.delete_iv);
	}

	public interface VideoThumbOnClickListener {
		/**
		 * 点击视频的“选封面”
		 */
		void onClickListener(View view, int position);
	}
}
