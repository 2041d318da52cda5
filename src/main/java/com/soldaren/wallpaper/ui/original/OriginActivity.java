/*
 * Single-fragment activity for the original-works section. It hosts the tab fragment built by
 * CommonTabFragmentFactory.getOriginFragment and titles the top bar after the base setup runs.
 */
package com.soldaren.wallpaper.ui.original;

import android.app.Activity;
import android.content.Intent;

import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.commonres.ui.base.SingleFragmentActivity;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.ui.base.CommonTabFragment;
import com.soldaren.wallpaper.ui.base.CommonTabFragmentFactory;

/**
 * 原创专区：视频、壁纸、个性装扮三个标签页
 */
@StatisticsPage("原创")
public class OriginActivity extends SingleFragmentActivity<CommonTabFragment> {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, OriginActivity.class));
	}

	@Override
	protected CommonTabFragment createFragment() {
		return CommonTabFragmentFactory.getOriginFragment(false);
	}

	@Override
	protected void initTopBar(DDTopBar topBar) {
		super.initTopBar(topBar);
		topBar.setTitle("原创");
	}
}
