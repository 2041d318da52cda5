/*
 * Album page that hosts AlbumListFragment under a titled top bar, and holds a batch-set-wallpaper
 * helper created only when first requested.
 */
package com.soldaren.wallpaper.ui.album;

import android.app.Activity;
import android.content.Intent;

import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.commonres.ui.base.SingleFragmentActivity;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.video.batch.BatchSetWallpaperHelper;

/**
 * 套图页：套图列表，支持一键把整套设为自动切换的壁纸
 */
@StatisticsPage("套图")
public class AlbumActivity extends SingleFragmentActivity<AlbumListFragment> {
	private BatchSetWallpaperHelper batchSetWallpaperHelper;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, AlbumActivity.class));
	}

	@Override
	protected AlbumListFragment createFragment() {
		return new AlbumListFragment();
	}

	@Override
	protected void initTopBar(DDTopBar topBar) {
		super.initTopBar(topBar);
		topBar.setTitle("套图");
	}

	/**
	 * 批量设壁纸的帮助类，第一次用到时创建并绑定页面生命周期
	 */
	public BatchSetWallpaperHelper getBatchSetWallpaperHelper() {
		// Created once per activity and registered as a lifecycle observer at that moment, so
		// later calls reuse the same helper and it follows this activity's lifecycle.
		if (batchSetWallpaperHelper == null) {
			batchSetWallpaperHelper = new BatchSetWallpaperHelper();
			getLifecycle().addObserver(batchSetWallpaperHelper);
		}
		return batchSetWallpaperHelper;
	}
}
