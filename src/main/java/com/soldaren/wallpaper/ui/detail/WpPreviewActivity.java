/*
 * Shows a read-only, horizontally paged preview of a media list stored in WallpaperListManager
 * under the intro key; it has no selection and returns no result. start packs the intent extras,
 * onCreate checks that the list and the item at position exist, and initView builds the pager with
 * the fitScale option. A single tap on any page or on the back icon closes the screen. The page
 * listener tells the adapter which page is selected or released.
 */
package com.soldaren.wallpaper.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.overscroll.OverScrollDecoratorHelper;
import com.soldaren.common.ui.view.recycler.PagerLayoutManager;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.ui.local.TempMediaList;

public class WpPreviewActivity extends BaseActivity {
	private final static String KEY_LIST_ID = "key_list_id";
	private final static String KEY_LIST_POSITION = "key_list_position";
	private final static String KEY_INTRO = "key_intro";
	/**
	 * Extra that carries the scale mode passed to the adapter.
	 */
	private final static String KEY_FIT_SCALE = "key_fit_scale";
	private TempMediaList mediaList;

	private int listId;
	private int position;
	private String intro;

	private boolean fitScale;

	private WpDetailPagerAdapter pagerAdapter;

	/**
	 * Uses startActivity, so nothing comes back; the list must already be stored in
	 * WallpaperListManager under intro.
	 */
	public static void start(Context context, int listId, int position, String intro, boolean fitScale) {
		Intent intent = new Intent(context, WpPreviewActivity.class);
		intent.putExtra(KEY_LIST_ID, listId);
		intent.putExtra(KEY_LIST_POSITION, position);
		intent.putExtra(KEY_INTRO, intro);
		intent.putExtra(KEY_FIT_SCALE, fitScale);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.wallpaperdd_activity_preview_detail);
		// Closes with a toast when the list or the item at position is missing.
		if (!loadIntentData()) {
			ToastUtils.showShort("很抱歉，打开壁纸失败。");
			finish();
			return;
		}
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaList = null;
		pagerAdapter = null;
	}

	private boolean loadIntentData() {
		Intent itt = getIntent();
		if (itt != null) {
			listId = itt.getIntExtra(KEY_LIST_ID, 0);
			position = itt.getIntExtra(KEY_LIST_POSITION, 0);
			intro = itt.getStringExtra(KEY_INTRO);
			// fitScale defaults to true when the extra is absent.
			fitScale = itt.getBooleanExtra(KEY_FIT_SCALE, true);
		}
		mediaList = WallpaperListManager.getInstance().getTempMediaList(intro);
		if (mediaList == null) {
			return false;
		}
		// The item is only checked for existence and is not kept.
		BaseData data = mediaList.getListData(position);
		return data != null;
	}

	private void initView() {
		View back = findViewById(R.id.back_iv);
		back.setOnClickListener(v -> finish());

		RecyclerView recyclerView = findViewById(R.id.list_rv);
		PagerLayoutManager layoutManager = new PagerLayoutManager(this, RecyclerView.HORIZONTAL);
		layoutManager.setOnViewPagerListener(pageListener);
		recyclerView.setLayoutManager(layoutManager);

		pagerAdapter = new WpDetailPagerAdapter(this, mediaList, false);
		pagerAdapter.setFitScale(fitScale);
		recyclerView.setAdapter(pagerAdapter);
		recyclerView.scrollToPosition(position);
		getLifecycle().addObserver(pagerAdapter);

		OverScrollDecoratorHelper.setUpOverScroll(recyclerView, 1);

		// Any single tap on a page closes the preview, whereas in the local detail screen the same
		// tap toggles the bars.
		pagerAdapter.setOnSingleClickListener(this::finish);
	}

	/**
	 * Passes page events to the adapter; only position is tracked here because this screen keeps
	 * no selection state.
	 */
	private final PagerLayoutManager.OnViewPagerListener pageListener = new PagerLayoutManager.OnViewPagerListener() {
		@Override
		public void onInitComplete(View itemView, int position) {
			if (pagerAdapter != null) {
				pagerAdapter.pageSelect(itemView, position);
			}
		}

		@Override
		public void onPageRelease(View itemView, int position, boolean isNext) {
			if (pagerAdapter != null) {
				pagerAdapter.pageRelease(itemView, position);
			}
		}

		@Override
		public void onPageSelected(View itemView, int position, boolean isBottom) {
			if (pagerAdapter != null) {
				pagerAdapter.pageSelect(itemView, position);
			}
			WpPreviewActivity.this.position = position;
		}
	};
}
