/*
 * Hosts the app's bottom-tab screen: five tab fragments kept in a MainViewModel so they outlive
 * recreation, a bottom bar whose clicks all go through changeBottom, a floating upload button and
 * a batch-set bar. onCreate fixes the call order: first the ViewModel, then the tab list, then
 * view lookup, then click listeners, then reselecting the saved tab. A MainActivityPresenter
 * observes the lifecycle and handles startup dialogs and launch intents. Event-bus callbacks
 * refresh the message dots. A static weak reference lets other code, including the retained home
 * fragment, reach the live instance.
 */
package com.soldaren.wallpaper.ui.main;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.melnodex.componentbase.ringtone.RingtoneComponent;
import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.skin.SkinManager;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.listener.BottomFragmentSwitchInter;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ad.interstitial.TabInterstitialAd;
import com.soldaren.wallpaper.controller.main.MainTitleViewController;
import com.soldaren.wallpaper.controller.main.MainUploadController;
import com.soldaren.wallpaper.data.api.service.impl.ApiServiceImpl;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.list.DBList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.manager.MessageManager;
import com.soldaren.wallpaper.model.main.MainTabFragmentData;
import com.soldaren.wallpaper.ui.level.UserLevelManager;
import com.soldaren.wallpaper.ui.medal.MedalDialogManage;
import com.soldaren.wallpaper.video.batch.BatchSetBottomView;
import com.soldaren.wallpaper.video.batch.BatchSetDataManager;
import com.soldaren.wallpaper.video.batch.BatchSetWallpaperHelper;
import com.soldaren.wallpaper.view.dialog.QuitAppDialog;
import com.yanzhenjie.permission.bridge.RequestManager;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends BaseActivity implements Observer {
	/**
	 * Tab ids serve both as TabFragmentData ids and as viewModel.status. changeBottom maps each id
	 * to its bottom-bar view, so any new id needs a branch there.
	 */
	public static final int PAGE_FRAGMENT_HOME = 1; // 首页
	public static final int PAGE_FRAGMENT_IMAGE = 2; // 图片
	public static final int PAGE_FRAGMENT_MINE = 3; // 我的
	public static final int PAGE_FRAGMENT_COMMUNITY = 4; // 社区
	public static final int PAGE_FRAGMENT_RINGTONE = 5; // 铃声

	private MainViewModel viewModel;

	private static final String logTag = MainActivity.class.getSimpleName();

	private View homeTabView; //首页按钮
	private View categoryTabView; // 分类按钮
	private View communityTabView; // 社区按钮
	private View ringtoneTabView; // 铃声按钮
	private View mineTabView; // 我的按钮
	private BatchSetBottomView batchSetBottomView; // 批量设置底栏
	private View communityDotView; //社区上面的红点
	private View mineDotView; //我的上面的红点
	private View blinkView; // 非正式版的闪烁的测试View
	private View uploadFloatingBtn; // 上传按钮

	private BatchSetDataManager batchSetDataManager;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation or
	 * after destruction. It is weak, so a finished activity is not kept alive by it.
	 */
	private static WeakReference<MainActivity> instanceRef = null;

	private QuitAppDialog quitDialog = null;

	private MainTitleViewController titleViewController;

	private MainUploadController uploadController;

	/**
	 * changeBottom compares this by identity to tell a reclick from a switch. It starts null, so
	 * the first changeBottom after each creation hides nothing.
	 */
	private TabFragmentData currentTab = null;

	/**
	 * Filled from server config in setupUploadButton. changeBottom reads it so that leaving the
	 * mine tab only brings the button back when uploads are allowed.
	 */
	private boolean uploadEnabled = true;

	/**
	 * Stays false until the first changeBottom finishes, so the tab selection made in onCreate
	 * never shows the interstitial ad.
	 */
	private boolean tabSwitched = false;
	private MainActivityPresenter presenter;

	public static MainActivity getInstance() {
		if (instanceRef == null) {
			return null;
		}
		return instanceRef.get();
	}

	/**
	 * Every tab click goes through changeBottom. The mine click forces a sign-data refresh even
	 * when the mine tab is already selected, because changeBottom returns early on a reclick
	 * without preventing that call.
	 */
	private void bindTabClickListeners() {
		homeTabView.setOnClickListener(view -> {
			changeBottom(PAGE_FRAGMENT_HOME);
		});
		categoryTabView.setOnClickListener(view -> {
			changeBottom(PAGE_FRAGMENT_IMAGE);
		});
		communityTabView.setOnClickListener(view -> {
			changeBottom(PAGE_FRAGMENT_COMMUNITY);
			if (communityDotView != null && communityDotView.getVisibility() == View.VISIBLE) {
				communityDotView.setVisibility(View.GONE);
			}
		});
		ringtoneTabView.setOnClickListener(view -> {
			changeBottom(PAGE_FRAGMENT_RINGTONE);
		});
		mineTabView.setOnClickListener(view -> {
			changeBottom(PAGE_FRAGMENT_MINE);
			//异步获取签到数据
			UserLevelManager.forceUpdateSignData("main_mine_click");
		});
	}

	/**
	 * Must run after setContentView and before bindTabClickListeners and changeBottom, because
	 * both of those dereference the tab views found here.
	 */
	private void initViews() {
		homeTabView = findViewById(R.id.home_rl);
		categoryTabView = findViewById(R.id.category_rl);
		communityTabView = findViewById(R.id.community_rl);
		ringtoneTabView = findViewById(R.id.ring_rl);
		mineTabView = findViewById(R.id.mycenter_rl);
		communityDotView = findViewById(R.id.community_dot_view);
		mineDotView = findViewById(R.id.mycenter_dot_view);
		blinkView = findViewById(R.id.blink_view);
		uploadFloatingBtn = findViewById(R.id.upload_floating_btn);
		batchSetBottomView = findViewById(R.id.batchSetBottomView);

		// Reused if it already exists, and otherwise created. onDestroy destroys it and sets it to
		// null.
		if (titleViewController == null)
			titleViewController = new MainTitleViewController();
		titleViewController.initView(mActivity, findViewById(R.id.title_view));

		SkinManager manager = SkinManager.getInstance();
		manager.setImageDrawable(findViewById(R.id.bottom_bg_iv), "btm_tab_bg");
		//底部导航
		manager.setTextViewColor(findViewById(R.id.tab_home_tv), "btm_tab_color");
		manager.setTextViewColor(findViewById(R.id.tab_image_tv), "btm_tab_color");
		manager.setTextViewColor(findViewById(R.id.tab_dynamic_tv), "btm_tab_color");
		manager.setTextViewColor(findViewById(R.id.tab_ringtone_tv), "btm_tab_color");
		manager.setTextViewColor(findViewById(R.id.tab_mine_tv), "btm_tab_color");
		manager.setViewBackgroundDrawable(findViewById(R.id.tab_home_iv), "btm_tab_video");
		manager.setViewBackgroundDrawable(findViewById(R.id.tab_image_iv), "btm_tab_image");
		manager.setViewBackgroundDrawable(findViewById(R.id.tab_dynamic_iv), "btm_tab_dynamic");
		manager.setViewBackgroundDrawable(findViewById(R.id.tab_ringtone_iv), "btm_tab_ringtone");
		manager.setViewBackgroundDrawable(findViewById(R.id.tab_mine_iv), "btm_tab_myself");

		setupUploadButton();

		//更新闪烁的View
		updateTestView();
		//刷新消息的红点
		refreshMessageDot();
		//音量键控制媒体音量
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		//绑定后台播放铃声服务
		RingtoneComponent.Ins.service().bindPlayService(this);
		// Cached from the bottom view for onKeyDown and getBatchSetDataManager, and destroyed in
		// onDestroy.
		batchSetDataManager = batchSetBottomView.getBatchSetDataManager();
	}

	/**
	 * Builds the tab list only when the ViewModel has none. After a configuration change, the
	 * recreated activity therefore reuses the same TabFragmentData objects and fragments. The home
	 * fragment is created here at once. The other four are given as factory method references.
	 */
	private void initVariables() {
		if (viewModel.tabDataList == null) {
			viewModel.tabDataList = new ArrayList<>();
			BaseHomeFragment fragment = VideoHomeFragment.newInstance();

			// The fragment outlives a recreated activity, so the listener asks for the current one.
			fragment.setOnAppBarOffsetChangedListener(() -> {
				MainActivity main = getInstance();
				if (main != null && main.titleViewController != null) {
					main.titleViewController.updateTitleView(main.currentTab);
				}
			});

			// The list order does not decide bottom-bar order. changeBottom finds a tab by its id.
			viewModel.tabDataList.add(new TabFragmentData(PAGE_FRAGMENT_HOME, "动态壁纸", fragment)); // 首页
			viewModel.tabDataList.add(new TabFragmentData(PAGE_FRAGMENT_IMAGE, "壁纸", ImageHomeFragment::newInstance));
			viewModel.tabDataList.add(new TabFragmentData(PAGE_FRAGMENT_COMMUNITY, "社区", CommunityHomeFragment::newInstance));
			viewModel.tabDataList.add(new TabFragmentData(PAGE_FRAGMENT_MINE, "我的", MineHomeFragment::newInstance));
			viewModel.tabDataList.add(new TabFragmentData(PAGE_FRAGMENT_RINGTONE, "铃声", RingtoneHomeFragment::newInstance));
		}
	}

	/**
	 * Any extras in params are copied onto the intent. An exception from startActivity is printed
	 * and swallowed, so the caller gets no sign of failure.
	 */
	public static void start(Context context, Bundle params) {
		Intent i = new Intent(context, MainActivity.class);
		if (null != params) {
			i.putExtras(params);
		}

		try {
			context.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * instanceRef is set before the tab list is built, so the home fragment's offset listener can
	 * find this instance. changeBottom(viewModel.status) restores the tab that was selected before
	 * a recreation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instanceRef = new WeakReference<>(this);
		viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
		presenter = new MainActivityPresenter(this);
		getLifecycle().addObserver(presenter);
		setContentView(R.layout.wallpaperdd_main_activity);
		initVariables();
		initViews();
		bindTabClickListeners();
		changeBottom(viewModel.status);

		EventManager.getInstance().registerEvent("event_user_status_changed", this);
		EventManager.getInstance().registerEvent("event_user_relogin", this);
		EventManager.getInstance().registerEvent("event_user_message_changed", this);
		presenter.checkAndStartPluginRequest(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this the presenter field is null, so onActivityResult and onNewIntent stop
		// forwarding to the presenter.
		if (presenter != null){
			presenter = null;
		}
		if (instanceRef != null) {
			instanceRef.clear();
			instanceRef = null;
		}

		// The dialog is dismissed before the field is cleared so that no showing dialog is left
		// attached to a destroyed window.
		if (quitDialog != null) {
			if (quitDialog.isShowing()) {
				quitDialog.dismiss();
			}
			quitDialog = null;
		}

		if (uploadController != null) {
			uploadController.destroy();
			uploadController = null;
		}

		if (titleViewController != null) {
			titleViewController.destroy();
			titleViewController = null;
		}

		if (batchSetDataManager != null) {
			batchSetDataManager.destroy();
			batchSetDataManager = null;
		}

		RingtoneComponent.Ins.service().unbindPlayService(this);

		// App-quit cleanup, skipped when a configuration change only recreates this activity.
		if (!isChangingConfigurations()) {
			RequestManager.destory();

			DBList.onQuitApp();
			WallpaperListManager.getInstance().onDestroy();

			ApiServiceImpl.mDownloadSet = null;
		}

		// 取消消息事件注册。
		EventManager.getInstance().unregisterEvent("event_user_status_changed", this);
		EventManager.getInstance().unregisterEvent("event_user_relogin", this);
		EventManager.getInstance().unregisterEvent("event_user_message_changed", this);
	}

	/**
	 * Shows the fragment whose tab id equals status and returns it. It returns null when the
	 * ViewModel or tab list is missing or no tab has that id. An id without a bottom-bar branch,
	 * for example 99, throws InvalidParameterException before the null check is reached.
	 * Reselecting the current tab only forwards reClick and returns the fragment, with no ad,
	 * statistic or title update. A real switch hides the old fragment, shows or adds the new one,
	 * updates selection and the upload button, and may show an ad.
	 */
	public Fragment changeBottom(int status) {
		if (viewModel == null || viewModel.tabDataList == null) {
			return null;
		}

		TabFragmentData target = null;
		// The loop does not stop at the first match, so if two tabs shared an id the last one
		// would win.
		for (int i = 0; i < viewModel.tabDataList.size(); i++) {
			if (status == viewModel.tabDataList.get(i).getId()) {
				target = viewModel.tabDataList.get(i);
			}
		}
		View boxView = null;
		if (status == PAGE_FRAGMENT_HOME) {
			boxView = homeTabView;
		} else if (status == PAGE_FRAGMENT_IMAGE) {
			boxView = categoryTabView;
		} else if (status == PAGE_FRAGMENT_RINGTONE) {
			boxView = ringtoneTabView;
		} else if (status == PAGE_FRAGMENT_COMMUNITY) {
			boxView = communityTabView;
		} else if (status == PAGE_FRAGMENT_MINE) {
			boxView = mineTabView;
		} else {
			throw new InvalidParameterException("Operation is not supported");
		}
		if (target == null) {
			return null;
		}

		if (currentTab == target) {
			if (currentTab.getInstance() instanceof BottomFragmentSwitchInter) {
				((BottomFragmentSwitchInter) currentTab.getInstance()).reClick();
			}
			return currentTab.getInstance();
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The outgoing fragment is hidden, not removed, so its views and state stay in the
		// fragment manager for the next visit.
		if (currentTab != null) {
			transaction.hide(currentTab.getInstance());
			if (currentTab.getInstance() instanceof BottomFragmentSwitchInter) {
				((BottomFragmentSwitchInter) currentTab.getInstance()).hide();
			}
		}
		// The first visit adds the fragment into content_fl. Only later visits go through show(),
		// so the fragment's show() callback is not called on that first add. It is retained, so a
		// recreated activity's fragment manager restores the very instance the ViewModel keeps.
		if (!target.getInstance().isAdded()) {
			try {
				target.getInstance().setRetainInstance(true);
				transaction.add(R.id.content_fl, target.getInstance());
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		} else {
			transaction.show(target.getInstance());
			if (target.getInstance() instanceof BottomFragmentSwitchInter) {
				((BottomFragmentSwitchInter) target.getInstance()).show();
			}
		}
		// This commit is allowed even after instance state is saved, so a tab click late in the
		// lifecycle does not throw. Any state lost that way is accepted.
		transaction.commitAllowingStateLoss();
		currentTab = target;
		viewModel.status = status;
		// All five tab views are cleared first, so exactly one view, boxView, ends up selected.
		homeTabView.setSelected(false);
		categoryTabView.setSelected(false);
		communityTabView.setSelected(false);
		ringtoneTabView.setSelected(false);
		mineTabView.setSelected(false);

		boxView.setSelected(true);
		// The tab statistic is sent only for MainTabFragmentData entries, which carry a statistics
		// name.
		if (target instanceof MainTabFragmentData) {
			String stname = ((MainTabFragmentData) target).getStatisticsName();
			HashMap<String, String> map = new HashMap<>();
			map.put("tab_name", stname);
			StatisticsHelper.onEvent(mActivity, "EVENT_SHOW_TAB", map);
		}
		//显示隐藏上传按钮
		if (status == PAGE_FRAGMENT_MINE) {
			//当前为我的
			if (uploadFloatingBtn.getVisibility() == View.VISIBLE) {
				uploadFloatingBtn.setVisibility(View.GONE);
			}
		} else {
			//其他页面，如果开放上传
			if (uploadEnabled && uploadFloatingBtn.getVisibility() != View.VISIBLE) {
				uploadFloatingBtn.setVisibility(View.VISIBLE);
			}
		}
		// Example: the onCreate selection runs with tabSwitched false, so no ad is shown. A later
		// click from home to image finds it true and calls TabInterstitialAd.showAd.
		if (tabSwitched) {
			//切换的时候才显示广告,第一次点击Tab切换的时候，不显示插屏广告
			TabInterstitialAd.showAd(mActivity);
		}
		tabSwitched = true;
		//更新标题
		if (titleViewController != null) {
			titleViewController.updateTitleView(currentTab);
		}
		return target.getInstance();
	}

	public BatchSetDataManager getBatchSetDataManager() {
		return batchSetDataManager;
	}

	public BatchSetWallpaperHelper getBatchSetWallpaperHelper() {
		if (batchSetBottomView != null) {
			return batchSetBottomView.getBatchSetWallpaperHelper();
		} else {
			return null;
		}
	}

	public TabFragmentData getCurrentPage() {
		return currentTab;
	}

	public MainTitleViewController getMainTitleViewController() {
		return titleViewController;
	}

	/**
	 * The back key never finishes the activity directly. It either leaves batch-set mode or shows
	 * the quit dialog, and both paths consume the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 批量设置模式下先退出批量设置
			if (batchSetDataManager != null && batchSetDataManager.getBatchSetType() != 100){
				batchSetDataManager.setBatchSetType(100);
				return true;
			}

			// The dialog is created once and reused until it is dismissed. Its dismiss listener
			// then clears the field, so the next back press builds a fresh dialog.
			if (quitDialog == null) {
				quitDialog = new QuitAppDialog(this);
				quitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						quitDialog = null;
					}
				});
			}
			quitDialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != presenter) {
			presenter.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected boolean isThemeStatusBar() {
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DDLog.d(logTag, "MainActivity:onNewIntent");
		if (null != presenter) {
			presenter.checkAndStartPluginRequest(intent);
		}
	}

	/**
	 * Event names are compared ignoring case. A status-changed event without a bundle returns
	 * before the dot refresh. A status change whose key_user_status_changed value is oper_login
	 * also shows the medal dialog.
	 */
	@Override
	public void update(Observable o, EventInfo arg) {
		if ("event_user_status_changed".equalsIgnoreCase(arg.getEventName())) {
			if (arg.getBundle() == null){
				return;
			}

			refreshMessageDot();
			//判断是否登录了
			if ("oper_login".equalsIgnoreCase(arg.getBundle().getString("key_user_status_changed"))) {
				MedalDialogManage.showMedalDialog(this);
			}
		} else if ("event_user_relogin".equalsIgnoreCase(arg.getEventName())){
			ToastUtils.showLong("检测到该账号在其他手机登录，本机登录已失效，请重新登录。");
		} else if ("event_user_message_changed".equalsIgnoreCase(arg.getEventName())){
			//刷新消息的 dot view
			refreshMessageDot();
		}
	}

	/**
	 * Each call overwrites the global AppDepend.TEST flag with the data manager's open-test value
	 * before the blink view follows it. Calling this therefore has a side effect beyond this view.
	 */
	public void updateTestView() {
		if (blinkView == null) {
			return;
		}

		AppDepend.TEST = AppDepend.Ins.provideDataManager().getOpenTest();
		if (AppDepend.TEST) {
			blinkView.setVisibility(View.VISIBLE);
		} else {
			blinkView.setVisibility(View.GONE);
		}
	}

	/**
	 * The mine dot follows MessageManager's new-message state. The title controller then refreshes
	 * its own message dot.
	 */
	private void refreshMessageDot() {
		if (mineDotView != null) {
			boolean showDot = MessageManager.getInstance().hasNewMessage();
			mineDotView.setVisibility(showDot ? View.VISIBLE : View.GONE);
		}

		if (titleViewController != null) {
			titleViewController.updateMessageDotView();
		}
	}

	/**
	 * Reads hide_upload, which defaults to false, so the button shows unless the server config
	 * turns it off. The upload controller is created on the first click and reused after that.
	 */
	private void setupUploadButton() {
		if (uploadFloatingBtn == null) {
			return;
		}
		uploadEnabled = !ServerConfig.getBoolean("hide_upload", false);
		if (uploadEnabled) {
			uploadFloatingBtn.setVisibility(View.VISIBLE);
			uploadFloatingBtn.setOnClickListener(v -> {
				UmengEvent.logMainClick("悬浮上传");
				StatisticsHelper.onEvent(mActivity, "UPLOAD_COMMUNITY_PAGE_CLICK");
				if (uploadController == null) {
					uploadController = new MainUploadController();
				}
				uploadController.upload(mActivity);
			});
		} else {
			uploadFloatingBtn.setVisibility(View.GONE);
		}
	}
}
