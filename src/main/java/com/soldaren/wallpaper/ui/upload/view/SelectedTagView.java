/*
 * Shows the tags chosen for an upload and hands tag selection to UploadTagActivity. The host must
 * forward its onActivityResult here, because a view does not receive activity results. A result
 * for request 1000 with RESULT_OK replaces the whole list. A long press on any tag turns on delete
 * mode for every tag, and it stays on until exitDeleteView runs or the tag page opens.
 */
package com.soldaren.wallpaper.ui.upload.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.UploadTagData;
import com.soldaren.wallpaper.ui.upload.UploadTagActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传页已选的标签：点“添加标签”打开标签页（请求码 1000）选择；长按任一标签进入删除状态，
 * 标签后出现删除按钮，exitDeleteView 退出删除状态。
 */
public class SelectedTagView extends LinearLayout {
	public static final int REQUEST_CODE_SELECT_TAG = 1000;

	private final LinearLayout tagsLayout;
	private final ArrayList<UploadTagData> selectedTags = new ArrayList<>();
	private boolean showDelete;

	public SelectedTagView(Context context) {
		this(context, null);
	}

	public SelectedTagView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.wallpaperdd_view_selected_tag, this);
		tagsLayout = findViewById(R.id.tags_ll);
		findViewById(R.id.add_tag_tv).setOnClickListener(v -> openTagPage());
	}

	private void openTagPage() {
		// The context must resolve to an Activity; otherwise the tap does nothing.
		Activity activity = ActivityUtils.getActivityByContext(getContext());
		if (activity != null) {
			exitDeleteView();
			UploadTagActivity.startForResult(activity, REQUEST_CODE_SELECT_TAG, selectedTags);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_SELECT_TAG && resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<UploadTagData> tags = data.getParcelableArrayListExtra(UploadTagActivity.KEY_SELECT_TAGS);
			updateSelectedTagData(tags);
		}
	}

	public void updateSelectedTagData(List<UploadTagData> tags) {
		// The elements are copied into this view's own list, so later changes to tags do not reach
		// it; null clears the selection.
		selectedTags.clear();
		if (tags != null) {
			selectedTags.addAll(tags);
		}
		refreshTags();
	}

	public List<UploadTagData> getSelectedTagList() {
		// Callers get a copy and cannot change the selection through it.
		return new ArrayList<>(selectedTags);
	}

	public boolean isShowDelete() {
		return showDelete;
	}

	public void exitDeleteView() {
		// Rebuilds only when delete mode was on, which avoids a needless redraw.
		if (showDelete) {
			showDelete = false;
			refreshTags();
		}
	}

	private void refreshTags() {
		tagsLayout.removeAllViews();
		for (UploadTagData tag : selectedTags) {
			View tagView = LayoutInflater.from(getContext()).inflate(R.layout.wallpaperdd_item_selected_tag, tagsLayout, false);
			TextView nameTv = tagView.findViewById(R.id.tag_name_tv);
			nameTv.setText((tag.isCircles() ? "" : "#") + tag.getName());
			View deleteView = tagView.findViewById(R.id.tag_delete_iv);
			deleteView.setVisibility(showDelete ? VISIBLE : GONE);
			deleteView.setOnClickListener(v -> {
				// After a delete the rows are rebuilt with delete mode still on.
				selectedTags.remove(tag);
				refreshTags();
			});
			tagView.setOnLongClickListener(v -> {
				showDelete = true;
				refreshTags();
				// Returning true consumes the long press.
				return true;
			});
			tagsLayout.addView(tagView);
		}
	}
}
