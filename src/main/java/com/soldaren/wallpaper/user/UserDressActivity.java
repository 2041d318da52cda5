/*
 * Shows the "my dress" page: a two-tab pager of pendant and skin purchase lists under a top bar,
 * with analytics logging. createTabs builds both fragments eagerly. onCreate logs the first tab's
 * show event, attaches the adapter and logs each later page selection. setupNavigator then wires
 * the indicator, whose tab clicks log a separate click event. onDestroy drops the view references
 * and empties the tab list.
 */
package com.soldaren.wallpaper.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.adapter.TabAdapter;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.FixViewPager;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.ui.coin.pendant.PendantBuyListFragment;
import com.soldaren.wallpaper.ui.coin.skin.SkinBuyListFragment;
import com.soldaren.wallpaper.view.indicator.NavigatorTabAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.OnTabClickListener;

@StatisticsPage("我的装扮")
public class UserDressActivity extends BaseActivity {
	private MagicIndicator indicator;
	private FixViewPager viewPager;

	private List<TabFragmentData> tabDataList;

	/**
	 * Needs indicator, viewPager and tabDataList already assigned, which is why onCreate calls it
	 * last.
	 */
	private void setupNavigator() {
		CommonNavigator navigator = new CommonNavigator(mActivity);
		navigator.setAdjustMode(true);
		CommonNavigatorAdapter commonNavigatorAdapter = new NavigatorTabAdapter(viewPager, tabDataList);
		commonNavigatorAdapter.setOnTabClickListener(new OnTabClickListener() {
			@Override
			public void onClick(int position) {
				// The bounds and null checks make a click at an out-of-range position log nothing,
				// including after onDestroy has nulled the list.
				if (tabDataList != null && position >= 0 && position < tabDataList.size()) {
					TabFragmentData tabData = tabDataList.get(position);
					if (tabData != null) {
						UmengEvent.logMyDressNavigatorTabClick(tabData.getName());
					}
				}
			}
			@Override
			public void onReClick(int position) {

			}
		});
		navigator.setAdapter(commonNavigatorAdapter);
		indicator.setNavigator(navigator);
		ViewPagerHelper.bind(indicator, viewPager);
	}

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, UserDressActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaperdd_activity_common_tab_viewpager);

		DDTopBar top_bar = findViewById(R.id.top_bar);
		top_bar.setTitle("我的装扮");
		top_bar.setLeftBackClickListener(v -> finish());

		indicator = findViewById(R.id.tab_view);
		viewPager = findViewById(R.id.pager_vp);

		tabDataList = createTabs();
		// The page-change listener is added after setCurrentItem(0), so no selection callback
		// fires for the first page. That is why its show event is logged here. get(0) relies on
		// createTabs returning at least one tab.
		UmengEvent.logMyDressTabPageShow(tabDataList.get(0).getName());
		TabAdapter tabAdapter = new TabAdapter(getSupportFragmentManager(), tabDataList);
		viewPager.setAdapter(tabAdapter);
		viewPager.setCurrentItem(0);
		// Logs a show event for each page the user moves to, so the first tab is logged again only
		// when the user returns to it.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				if (tabDataList != null && position >= 0 && position < tabDataList.size()) {
					TabFragmentData tabData = tabDataList.get(position);
					if (tabData != null) {
						UmengEvent.logMyDressTabPageShow(tabData.getName());
					}
				}
			}
		});

		setupNavigator();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewPager = null;
		indicator = null;
		// Emptying and nulling the list makes any late click or page callback fail the null check
		// and log nothing.
		if (tabDataList != null) {
			tabDataList.clear();
			tabDataList = null;
		}
	}

	@Override
	protected boolean isThemeStatusBar() {
		return true;
	}

	/**
	 * The ids 0 and 1 match the tab positions. Both fragments are created immediately, before any
	 * page is shown.
	 */
	private static List<TabFragmentData> createTabs() {
		List<TabFragmentData> tabList = new ArrayList<>();
		tabList.add(new TabFragmentData(0, "头像挂件", PendantBuyListFragment.newInstance()));
		tabList.add(new TabFragmentData(1, "主题皮肤", SkinBuyListFragment.newInstance()));

		return tabList;
	}
}
