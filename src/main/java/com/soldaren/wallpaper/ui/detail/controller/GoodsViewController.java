/*
 * Handles the shopping entry on the detail screen: it shows the topic's ad slogan and opens the
 * topic detail when tapped. The entry is visible only in normal page mode, and only when a real
 * resource has topic data. The click handler reads the topic from the current item, casting it to
 * image or video data according to the listener's type check. It then launches TopicDetailActivity
 * and logs an analytics event with the topic name and id.
 */
package com.soldaren.wallpaper.ui.detail.controller;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.detail.WpDetailController;
import com.soldaren.wallpaper.ui.detail.WpDetailViewMode;
import com.soldaren.wallpaper.ui.detail.listener.IWpDetailViewListener;
import com.soldaren.wallpaper.ui.topic.TopicDetailActivity;

import java.util.HashMap;

/**
 * 购物车入口
 *
 */
public class GoodsViewController extends BaseViewController {
	private View goodsView;
	private TextView goodsNameView;

	public GoodsViewController(Context context, WpDetailViewMode viewMode, IWpDetailViewListener listener) {
		super(context, viewMode, listener);
	}

	@Override
	public void initView(View rootView) {
		goodsView = rootView.findViewById(R.id.goods_ll);
		goodsNameView = (TextView) rootView.findViewById(R.id.goods_name_tv);
	}

	@Override
	public void initListener() {
		// initView must run first, because goodsView is used here without a null check.
		goodsView.setOnClickListener(new GoodsClickListener());
	}

	@Override
	public void updateView() {
		if (mViewMode != null && mViewMode.topicData != null && goodsNameView != null) {
			goodsNameView.setText(mViewMode.topicData.getAd_slogan());
		}
	}

	/**
	 * Needs both a positive resource id and topic data; if either is missing, the entry stays
	 * hidden.
	 */
	protected boolean isShowGoodsView() {
		return mViewMode != null && getResId() > 0 && mViewMode.topicData != null;
	}

	@Override
	public void pageChange(WpDetailController.PageMode page) {
		setVisible(page == WpDetailController.PageMode.MODE_NORMAL);
	}

	@Override
	public void setVisible(boolean visible) {
		setVisible(goodsView, visible && isShowGoodsView());
	}

	@Override
	public void onDestroy() {

	}

	private class GoodsClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Taps count only while the entry is VISIBLE and a current item exists.
			if (mViewMode != null && mViewMode.mCurData != null && goodsView.getVisibility() == View.VISIBLE) {
				MediaData.TopicListBean topicListBean = null;
				// The cast follows the listener's data type, so it depends on that type matching
				// the class of mCurData.
				if (isImageData()) {
					topicListBean = ((WallpaperData)mViewMode.mCurData).topic_list;
				} else if (isVideoData()) {
					topicListBean = ((VideoData)mViewMode.mCurData).topic_list;
				}

				// If the item has no topic, nothing opens and no event is logged.
				if (topicListBean != null) {
					TopicDetailActivity.start(mActivity, topicListBean.getId(), topicListBean.getName(), 101);
					// The event map holds a fixed click key plus the topic name and the topic id
					// as text.
					HashMap<String, String> map = new HashMap<>();
					map.put("click", "click");
					map.put("name", topicListBean.getName());
					map.put("id", String.valueOf(topicListBean.getId()));
					UmengEvent.logDetailGoodsCarClick(map);
				}
			}
		}
	}

}
