/*
 * Shows a user's profile page. onCreate reads the UserData passed by start(), and closes the page
 * when that data is missing or names no user. It then builds a header controller and a tab pager.
 * Skin changes and four event-bus events are routed into the header controller's update methods.
 * onDestroy unregisters those listeners and releases the controller. A posts tab is always
 * present, and a comments tab is added only when the shown user is the logged-in user.
 */
package com.soldaren.wallpaper.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.skin.SkinData;
import com.soldaren.common.skin.SkinManager;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.adapter.TabStateAdapter;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.ui.community.UserPostListFragment;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.view.indicator.NavigatorTabAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

@StatisticsPage("用户详情页面")
public class UserDetailActivity extends BaseActivity implements Observer, SkinManager.OnSkinChangeListener {
	private static final String KEY_USER = "key_user";

	private UserData userData;

	private List<TabFragmentData> tabDataList;

	private UserDetailHeadController headController;

	/**
	 * Must run after setContentView and initVariables, since it looks up views from the layout and
	 * reads tabDataList.
	 */
	private void setupTabs() {
		MagicIndicator tabView = findViewById(R.id.tab_view);
		ViewPager pagerVp = findViewById(R.id.pager_view);
		CommonNavigator tabNavigator = new CommonNavigator(mActivity);
		tabNavigator.setAdjustMode(true);
		tabNavigator.setAdapter(new NavigatorTabAdapter(pagerVp, tabDataList));
		tabView.setNavigator(tabNavigator);
		ViewPagerHelper.bind(tabView, pagerVp);
		TabStateAdapter tabStateAdapter = new TabStateAdapter(getSupportFragmentManager(), tabDataList);
		pagerVp.setAdapter(tabStateAdapter);

		// On another user's page only the posts tab exists, so the size is 1 and the tab strip is
		// hidden, leaving the pager alone.
		if (tabDataList.size() <= 1) {
			tabView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false after calling finish() when the extra is absent or carries neither a positive
	 * suid nor a non-empty utoken. A user with suid 0 but a token still passes.
	 */
	private boolean initVariables() {
		Intent intent = getIntent();
		userData = intent.getParcelableExtra(KEY_USER);
		if (userData == null) {
			ToastUtils.showShort("无法打开页面！");
			finish();
			return false;
		}

		if (userData.getSuid() <= 0 && StringUtils.isEmpty(userData.getUtoken())) {
			ToastUtils.showShort("获取用户信息失败！");
			finish();
			return false;
		}

		tabDataList = new ArrayList<>();
		// The fragment is supplied through a lambda rather than built here. The lambda reads the
		// userData field when it runs.
		tabDataList.add(new TabFragmentData(999999990, "动态", () -> {
			return UserPostListFragment.newInstance(userData.getSuid(), userData.getUtoken());
		}));
		// The comments tab is only shown on the logged-in user's own page
		if (userData.getSuid() == WallpaperLoginUtils.getInstance().getUserId()) {
			tabDataList.add(new TabFragmentData(999999986, "评论", () -> {
				return UserCommentFragment.newInstance(userData.getSuid());
			}));
		}

		return true;
	}

	/**
	 * The UserData is sent as a Parcelable extra under KEY_USER, which initVariables reads back.
	 */
	public static void start(Context context, UserData userData) {
		Intent intent = new Intent(context, UserDetailActivity.class);
		intent.putExtra(KEY_USER, userData);
		context.startActivity(intent);
	}

	@Override
	protected void initStatusBar() {
		setTranslucentStatusBar();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1002 with RESULT_OK refreshes the header. It re-fetches the user info
		// from the server.
		if (requestCode == 1002) {
			if (resultCode == RESULT_OK) {
				if (headController != null) {
					headController.requestUserInfoFromServer();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning early skips the layout, the controller and listener registration.
		// headController stays null, so the null guards in later callbacks and in onDestroy skip
		// it.
		if (!initVariables()) {
			return;
		}

		setContentView(R.layout.wallpaperdd_activity_user_detail);

		headController = new UserDetailHeadController(this, userData);
		setupTabs();

		SkinManager.getInstance().addSkinChangeListener(this);
		EventManager.getInstance().registerEvent("event_user_status_changed", this);
		EventManager.getInstance().registerEvent("event_avatar_pendant_change", this);
		EventManager.getInstance().registerEvent("event_user_wear_medal_change", this);
		EventManager.getInstance().registerEvent("event_user_follow_state_change", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		SkinManager.getInstance().removeSkinChangeListener(this);
		EventManager.getInstance().unregisterEvent("event_user_status_changed", this);
		EventManager.getInstance().unregisterEvent("event_avatar_pendant_change", this);
		EventManager.getInstance().unregisterEvent("event_user_wear_medal_change", this);
		EventManager.getInstance().unregisterEvent("event_user_follow_state_change", this);

		if (headController != null) {
			headController.onDestroy();
			// Cleared so that any callback arriving after destruction finds null and does nothing.
			headController = null;
		}
	}

	@Override
	public void onSkinChange(SkinManager skinManager, SkinData skinData) {
		if (headController != null) {
			headController.updateHeadBgView();
		}
	}

	@Override
	public void update(Observable observable, EventInfo info) {
		if ("event_avatar_pendant_change".equalsIgnoreCase(info.getEventName()) ||
				"event_user_status_changed".equalsIgnoreCase(info.getEventName())) {
			if (headController != null) {
				headController.updateAvatarPendant();
			}
		} else if ("event_user_wear_medal_change".equalsIgnoreCase(info.getEventName())) {
			if (headController != null) {
				headController.updateWearMedalView();
			}
		} else if ("event_user_follow_state_change".equalsIgnoreCase(info.getEventName())) {
			// A follow event carries the affected suid and a state. It is ignored when there is no
			// bundle or when it concerns a different user.
			if (info.getBundle() == null) {
				return;
			}

			// Bundle.getInt returns 0 for a missing key, so an event without a suid only matches a
			// profile whose suid is 0.
			if (userData == null || userData.getSuid() != info.getBundle().getInt("key_follow_change_suid")) {
				return;
			}

			int state = info.getBundle().getInt("key_follow_change_state");
			// State 1 adds a follow and state 2 cancels one. Any other value only refreshes the
			// attention view below.
			if (state == 1) {
				if (headController != null) {
					headController.addFollow();
				}
			} else if (state == 2) {
				if (headController != null) {
					headController.cancelFollow();
				}
			}

			if (headController != null) {
				headController.updateAttentionView();
			}
		}
	}
}
