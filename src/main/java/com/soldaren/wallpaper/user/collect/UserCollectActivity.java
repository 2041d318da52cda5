/*
 * An activity that shows the user's favourites in four tabs (video, image, album and post), paged
 * by a ViewPager with a MagicIndicator tab bar. start() puts the first tab in the intent. onCreate
 * reads it, builds the tabs, then runs initView, bindListeners and finally selects that page.
 * currentType holds the selected tab id; it sets the top bar's right text and decides which
 * fragment gets the back and right-button clicks. The video and image tabs share one edit-mode
 * listener that switches the right text between cancel and edit.
 */
package com.soldaren.wallpaper.user.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.adapter.TabAdapter;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.FixViewPager;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.view.indicator.NavigatorTabAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.OnTabClickListener;

/**
 * 我的收藏
 */
@StatisticsPage("我的收藏")
public class UserCollectActivity extends BaseActivity {
	/**
	 * Intent extra holding the first tab; onCreate reads it and falls back to the video tab.
	 */
	private static final String DEFAULT_TYPE_KEY = "key_tag_default_type";
	/**
	 * Each id equals its position in the list from createTabs, so currentType serves both as a
	 * pager index and as a tab id, and it must stay within 0 to 3.
	 */
	public static final int TAB_TYPE_VIDEO = 0;
	public static final int TAB_TYPE_IMAGE = 1;
	public static final int TAB_TYPE_ALBUM = 2;
	public static final int TAB_TYPE_POST = 3;

	private DDTopBar topBar;
	private MagicIndicator indicator;
	private FixViewPager pager;
	private List<TabFragmentData> tabs;
	private int currentType = TAB_TYPE_VIDEO;
	private UserCollectFragment.OnEditModeChangeListener editModeListener;

	/**
	 * 初始化控件
	 */
	private void initView() {
		topBar = (DDTopBar) findViewById(R.id.top_bar);
		indicator = (MagicIndicator) findViewById(R.id.tab_view);
		pager = (FixViewPager) findViewById(R.id.pager_vp);
		topBar.setTitle("我的收藏");
		updateRightText();
		// A limit of 3 keeps all four pages alive, so the fragment instances held in tabs stay in
		// use across switches.
		pager.setOffscreenPageLimit(3);
		TabAdapter adapter = new TabAdapter(getSupportFragmentManager(), tabs);
		pager.setAdapter(adapter);
		CommonNavigator commonNavigator = new CommonNavigator(mActivity);
		commonNavigator.setAdjustMode(true);
		CommonNavigatorAdapter navigatorAdapter = new NavigatorTabAdapter(pager, tabs);
		navigatorAdapter.setOnTabClickListener(new OnTabClickListener() {
			@Override
			public void onClick(int index) {
				// The index is bounds-checked and the entry null-checked before its name is
				// logged.
				if (null != tabs && index >= 0 && index < tabs.size()) {
					TabFragmentData data = tabs.get(index);
					if (null != data) {
						UmengEvent.logMyCollectNavigatorTabClick(data.getName());
					}
				}
			}

			@Override
			public void onReClick(int index) {
			}
		});

		commonNavigator.setAdapter(navigatorAdapter);
		indicator.setNavigator(commonNavigator);
		ViewPagerHelper.bind(indicator, pager);
		// Logs the show event for the first tab.
		UmengEvent.logMyCollectTabPageShow(tabs.get(currentType).getName());
	}

	private void updateRightText() {
		// The album and post tabs offer clearing; the video and image tabs offer edit mode.
		if (currentType == TAB_TYPE_ALBUM || currentType == TAB_TYPE_POST) {
			topBar.setRightText("清空");
		} else {
			topBar.setRightText("编辑");
		}
	}

	/**
	 * 打开本Activity
	 *
	 * @param context           上下文
	 * @param defaultPagerIndex 默认选中的Fragment标签
	 */
	public static void start(Context context, int defaultPagerIndex) {
		// defaultPagerIndex should be one of the TAB_TYPE constants, because it is used directly
		// as a list index.
		Intent intent = new Intent(context, UserCollectActivity.class);
		intent.putExtra(DEFAULT_TYPE_KEY, defaultPagerIndex);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaperdd_activity_user_collect);

		Intent intent = getIntent();
		if (null != intent) {
			currentType = intent.getIntExtra(DEFAULT_TYPE_KEY, TAB_TYPE_VIDEO);
		}

		tabs = createTabs();

		initView();
		bindListeners();
		// The page is selected only after the listeners are bound.
		pager.setCurrentItem(currentType);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		topBar = null;
		pager = null;
		indicator = null;
		currentType = TAB_TYPE_VIDEO;
		editModeListener = null;
		if (tabs != null) {
			tabs.clear();
			tabs = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed through the top bar's back icon so that it behaves like tapping
		// it; once topBar has been nulled, default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (null != topBar) {
				View v = topBar.getLeftBackIv();
				v.performClick();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void bindListeners() {
		topBar.setLeftBackClickListener(v -> {
			// The video and image tabs handle back themselves through clickBack; the other tabs
			// close the activity.
			Fragment fragment = getCurrentFragment();
			if (fragment instanceof UserCollectFragment) {
				((UserCollectFragment) fragment).clickBack();
			} else {
				finish();
			}
		});
		topBar.setRightTvClickListener(v -> {
			Fragment fragment = getCurrentFragment();
			if (fragment instanceof UserCollectFragment) {
				// Only the video and image tabs reach here, so any type other than video is
				// labelled "image".
				StatisticsHelper.onEvent(mActivity, "EVENT_MINE_PAGE_CLICK_EDIT",
						currentType == TAB_TYPE_VIDEO ? "video" : "image");
				((UserCollectFragment) fragment).clickEdit();
			} else if (fragment instanceof UserAlbumFragment) {
				((UserAlbumFragment) fragment).clear();
			} else if (fragment instanceof UserPostFragment) {
				((UserPostFragment) fragment).clear();
			}

		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// currentType still names the tab being left at this point, so it is that fragment
				// which leaves edit mode, before currentType moves to the new position.
				Fragment fragment = getCurrentFragment();
				if (fragment instanceof UserCollectFragment) {
					((UserCollectFragment) fragment).exitEditMode();
				}
				if (position >= 0 && position < tabs.size()) {
					TabFragmentData data = tabs.get(position);
					if (null != data) {
						currentType = data.getId();
						UmengEvent.logMyCollectTabPageShow(data.getName());
						updateRightText();
					}
				}
			}
		});
	}

	/**
	 * 获取当前显示的Fragment
	 */
	private Fragment getCurrentFragment() {
		// A linear search for the entry whose id matches currentType; it returns null if none
		// does.
		for (int i = 0; i < tabs.size(); i++) {
			TabFragmentData data = tabs.get(i);
			if (null != data && data.getId() == currentType) {
				return data.getInstance();
			}
		}
		return null;
	}

	/**
	 * 创建指示器需要的数据
	 */
	private List<TabFragmentData> createTabs() {
		// One listener is shared by both collect fragments; the null check covers calls that
		// arrive after onDestroy has cleared topBar.
		editModeListener = isEdit -> {
			if (topBar != null) {
				topBar.setRightText(isEdit ? "取消" : "编辑");
			}
		};
		List<TabFragmentData> tabFragmentDataList = new ArrayList<>();

		UserCollectFragment videoFragment = UserCollectFragment.newInstance(true, true);
		videoFragment.setOnEditModeChangeListener(editModeListener);
		tabFragmentDataList.add(new TabFragmentData(TAB_TYPE_VIDEO, "视频", videoFragment));

		UserCollectFragment imageFragment = UserCollectFragment.newInstance(false, true);
		imageFragment.setOnEditModeChangeListener(editModeListener);
		tabFragmentDataList.add(new TabFragmentData(TAB_TYPE_IMAGE, "图片", imageFragment));

		tabFragmentDataList.add(new TabFragmentData(TAB_TYPE_ALBUM, "套图", new UserAlbumFragment()));

		tabFragmentDataList.add(new TabFragmentData(TAB_TYPE_POST, "帖子", new UserPostFragment()));
		return tabFragmentDataList;
	}

	@Override
	protected boolean isThemeStatusBar() {
		return true;
	}
}
