/*
 * Shows the first hot comment of the current wallpaper in the overlay. updateView fills in the
 * text, while pageChange and setVisible decide whether it is shown.
 */
package com.soldaren.wallpaper.ui.detail.controller;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.CommentData;
import com.soldaren.wallpaper.ui.detail.WpDetailController;
import com.soldaren.wallpaper.ui.detail.WpDetailViewMode;
import com.soldaren.wallpaper.ui.detail.listener.IWpDetailViewListener;

/**
 * 热门评论：显示当前壁纸的第一条热评（评论者：内容）和评论数，没有热评时隐藏
 */
public class HotCmtViewController extends BaseViewController {
	private View hotCmtView;
	private TextView hotCmtText;

	public HotCmtViewController(Context context, WpDetailViewMode viewMode, IWpDetailViewListener listener) {
		super(context, viewMode, listener);
	}

	@Override
	public void initView(View rootView) {
		hotCmtView = rootView.findViewById(R.id.hot_cmt_ll);
		hotCmtText = rootView.findViewById(R.id.hot_cmt_tv);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void updateView() {
		CommentData comment = getHotComment();
		if (comment != null && hotCmtText != null) {
			String name = comment.getUser() != null ? comment.getUser().getName() : "";
			// For example, user "A", text "nice" and commentNum 3 give "A：nice（共3条评论）". A comment
			// with no user gets an empty name before the colon. The text is left unchanged when
			// there is no hot comment.
			hotCmtText.setText(String.format("%s：%s（共%d条评论）", name, comment.getText(), mViewMode.commentNum));
		}
	}

	private CommentData getHotComment() {
		// A null view model, a null list and an empty list all mean there is no hot comment.
		if (mViewMode == null || mViewMode.hotComment == null || mViewMode.hotComment.isEmpty()) {
			return null;
		}
		return mViewMode.hotComment.get(0);
	}

	@Override
	public void pageChange(WpDetailController.PageMode page) {
		// Shown only on normal pages, never on ad or locked pages.
		setVisible(page == WpDetailController.PageMode.MODE_NORMAL);
	}

	@Override
	public void setVisible(boolean visible) {
		// Stays hidden when there is no hot comment, even if asked to show.
		setGone(hotCmtView, visible && getHotComment() != null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hotCmtView = null;
		hotCmtText = null;
	}
}
