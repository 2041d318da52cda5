/*
 * Lets the user build a list of upload tags and returns it to the caller. The selected list comes
 * in through the intent and survives recreation through the saved state. Only addTag and a tap on
 * a selected tag change it, and refreshSelected rebuilds the selected row after each change. The
 * "完成" action returns the list with RESULT_OK, while back finishes without setting a result.
 */
package com.soldaren.wallpaper.ui.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.UploadTagData;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传标签页：输入新标签或点选最近用过的标签，已选标签点击可去掉，“完成”带回已选标签
 */
@StatisticsPage("上传标签")
public class UploadTagActivity extends BaseActivity {
	public static final String KEY_SELECT_TAGS = "key_select_tags";
	private static final int TAG_MAX_COUNT = 5;
	private static final int TAG_MAX_LENGTH = 10;

	private ArrayList<UploadTagData> selectedTags;
	private ViewGroup selectedLayout;
	private EditText tagEditText;

	public static void startForResult(Activity activity, int requestCode, List<UploadTagData> selected) {
		Intent intent = new Intent(activity, UploadTagActivity.class);
		// The extra needs an ArrayList, so whatever List the caller holds is copied into one.
		intent.putParcelableArrayListExtra(KEY_SELECT_TAGS, new ArrayList<>(selected));
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaperdd_activity_upload_tag);
		// Saved state is read before the intent, so tags added or removed before a configuration
		// change are kept.
		selectedTags = savedInstanceState != null
				? savedInstanceState.getParcelableArrayList(KEY_SELECT_TAGS)
				: getIntent().getParcelableArrayListExtra(KEY_SELECT_TAGS);
		if (selectedTags == null) {
			selectedTags = new ArrayList<>();
		}

		DDTopBar topBar = findViewById(R.id.top_bar);
		topBar.setTitle("添加标签");
		topBar.setLeftBackClickListener(v -> finish());
		topBar.setRightText("完成");
		topBar.setRightTvClickListener(v -> {
			Intent data = new Intent();
			data.putParcelableArrayListExtra(KEY_SELECT_TAGS, selectedTags);
			setResult(RESULT_OK, data);
			finish();
		});

		selectedLayout = findViewById(R.id.selected_tags_ll);
		tagEditText = findViewById(R.id.tag_et);
		findViewById(R.id.add_tv).setOnClickListener(v -> {
			String name = tagEditText.getText().toString().trim();
			if (StringUtils.isEmpty(name)) {
				ToastUtils.showShort("请输入标签");
			} else if (name.length() > TAG_MAX_LENGTH) {
				// Length is counted in chars, so an 11-character tag is rejected and a
				// 10-character one passes.
				ToastUtils.showShort("标签最多" + TAG_MAX_LENGTH + "个字");
			} else if (addTag(new UploadTagData(name, true))) {
				// The field is cleared only when the tag was added, so a duplicate or over-limit
				// entry stays in the box for editing.
				tagEditText.setText("");
			}
		});

		ViewGroup recentLayout = findViewById(R.id.recent_tags_ll);
		for (UploadTagData tag : UploadTagHelper.getRecentUploadTags()) {
			TextView tagView = createTagView(recentLayout, tag);
			// A recent tag stays in its row after it is picked; addTag's duplicate check keeps it
			// from being added twice.
			tagView.setOnClickListener(v -> addTag(tag));
			recentLayout.addView(tagView);
		}
		refreshSelected();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(KEY_SELECT_TAGS, selectedTags);
	}

	private boolean addTag(UploadTagData tag) {
		// Duplicates are checked before the count, so with five tags chosen, picking one of them
		// again still reports it as already added.
		if (UploadTagHelper.indexOf(selectedTags, tag) >= 0) {
			ToastUtils.showShort("已经添加过该标签");
			return false;
		}
		if (selectedTags.size() >= TAG_MAX_COUNT) {
			ToastUtils.showShort("最多添加" + TAG_MAX_COUNT + "个标签");
			return false;
		}
		selectedTags.add(tag);
		refreshSelected();
		return true;
	}

	private void refreshSelected() {
		selectedLayout.removeAllViews();
		for (UploadTagData tag : selectedTags) {
			TextView tagView = createTagView(selectedLayout, tag);
			tagView.setOnClickListener(v -> {
				// Removal matches by equals, and after the rebuild the removed tag can be added
				// again.
				selectedTags.remove(tag);
				refreshSelected();
			});
			selectedLayout.addView(tagView);
		}
	}

	private TextView createTagView(ViewGroup parent, UploadTagData tag) {
		TextView tagView = (TextView) LayoutInflater.from(this).inflate(R.layout.wallpaperdd_item_upload_tag, parent, false);
		// Circle tags show their bare name and all others get a leading "#", so a tag named cat
		// shows as "#cat".
		tagView.setText((tag.isCircles() ? "" : "#") + tag.getName());
		return tagView;
	}
}
