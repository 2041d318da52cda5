/*
 * Shows the circle tags of the current item, taken from the shared view mode. The tags appear only
 * in normal page mode and only when the resource id is positive.
 */
package com.soldaren.wallpaper.ui.detail.controller;

import android.content.Context;
import android.view.View;

import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.detail.WpDetailController;
import com.soldaren.wallpaper.ui.detail.WpDetailViewMode;
import com.soldaren.wallpaper.ui.detail.listener.IWpDetailViewListener;
import com.soldaren.wallpaper.ui.detail.view.WpDetailCirclesView;

public class CirclesViewController extends BaseViewController {
	private WpDetailCirclesView circlesView;

	public CirclesViewController(Context context, WpDetailViewMode viewMode, IWpDetailViewListener listener) {
		super(context, viewMode, listener);
	}

	@Override
	public void initView(View rootView) {
		circlesView = (WpDetailCirclesView) rootView.findViewById(R.id.circles_tags_view);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void updateView() {
		if (circlesView != null) {
			circlesView.covert(mViewMode.circlesTags);
		}
	}

	@Override
	public void pageChange(WpDetailController.PageMode page) {
		// Any page mode other than MODE_NORMAL hides the tags.
		setVisible(page == WpDetailController.PageMode.MODE_NORMAL);
	}

	@Override
	public void setVisible(boolean visible) {
		// The tags show only when requested and the resource id is positive, so an id of 0 keeps
		// them hidden even in normal mode.
		setVisible(circlesView, visible && getResId() > 0);
	}

	@Override
	public void onDestroy() {
		circlesView = null;
	}
}
