/*
 * Shows the logged-in user's experience level and level-up tasks on a page whose toolbar fades
 * from transparent to opaque as the content scrolls. The static start sends logged-out users to
 * login; when the plugin is installed, it first reports the install task once per user before
 * opening the page. onCreate finds the views, binds listeners, then loadUserLevelData fetches the
 * level JSON, parses it into levelData, copies a differing total experience back into the shared
 * UserData and binds the cards. The page reloads from onRestart or the event bus whenever the
 * stored total experience differs from levelData; both events registered in onCreate are
 * unregistered in onDestroy.
 */
package com.soldaren.wallpaper.ui.level;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.StateLayout;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.ColorUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.common.utils.StatusBarUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.utils.GlideRequestOptions;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.level.LevelData;
import com.soldaren.wallpaper.model.level.LogTaskData;
import com.soldaren.wallpaper.model.level.UserLevelData;
import com.soldaren.wallpaper.ui.level.view.UserLevelCardView;
import com.soldaren.wallpaper.ui.level.view.UserTaskCardView;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.TaskHelper;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.video.WPPluginInstall;

/**
 * 用户等级界面
 *
 */
public class UserLevelActivity extends BaseActivity implements Observer {
	private static final String TAG = UserLevelActivity.class.getSimpleName();
	private NestedScrollView scrollView;
	private StateLayout stateLayout;
	private View toolbarBkg;
	private ImageView titleBackIv;
	private TextView titleNameTv;
	private TextView titleRightTv;
	private FrameLayout toolbarContainer;
	private ImageView levelTopBgIv;
	private UserLevelCardView levelCardView;
	private UserTaskCardView taskCardView;
	private UserLevelData levelData;
	/**
	 * Set only in the post below on KitKat and later; otherwise it stays 0, so the fade distance
	 * is the whole scrollThreshold.
	 */
	private int toolbarHeight;
	/**
	 * The toolbar becomes fully opaque once scrollY reaches this value minus toolbarHeight.
	 */
	private final int scrollThreshold = (int) DensityUtils.dp2px(180); // scroll y 的相关阈值
	/**
	 * True while the status bar is in light mode (dark text), so the mode is switched only on a
	 * change and not on every scroll event.
	 */
	private boolean lightStatusBar = false;

	private void initView() {
		scrollView = findViewById(R.id.scroll_view);
		toolbarBkg = findViewById(R.id.toolbar_bkg);
		titleBackIv = findViewById(R.id.title_back_iv);
		titleNameTv = findViewById(R.id.title_name_tv);
		titleRightTv = findViewById(R.id.title_right_tv);
		stateLayout = findViewById(R.id.state_layout);
		levelTopBgIv = findViewById(R.id.level_top_bg_iv);
		levelCardView = findViewById(R.id.user_level_view);
		taskCardView = findViewById(R.id.user_task_view);
		toolbarContainer = findViewById(R.id.toolbar_container);

		titleNameTv.setText("我的等级");
		// Retry from the failed view; loadUserLevelData shows the loading view again itself.
		stateLayout.setOnFailedClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stateLayout.showLoadingView();
				loadUserLevelData();
			}
		});

		// The banner is hidden at startup; update hides it again when the VIP event arrives.
		hideBanner();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Because the status bar is translucent, the toolbar is made 46dp plus the status bar
			// height. For example, at density 3 with a 72px status bar this gives 138 + 72 =
			// 210px. post defers the change until the container has layout params.
			toolbarContainer.post(() -> {
				ViewGroup.LayoutParams layoutParams = toolbarContainer.getLayoutParams();
				toolbarHeight = (int) DensityUtils.dp2px(46) + ScreenUtils.getStatusBarHeight();
				layoutParams.height = toolbarHeight;
				toolbarContainer.setLayoutParams(layoutParams);
			});
		}
	}

	/**
	 * Entry point for opening the page; every branch first checks login, and the plugin branch may
	 * need a network round trip before the page starts.
	 */
	public static void start(Activity activity) {
		if (!WallpaperLoginUtils.getInstance().isLogin()) {
			UserLoginActivity.start(activity);
			return;
		} else if (WPPluginInstall.getInstance().isPluginInstall()) {
			// 已安装插件，第一次需要请求接口升级任务，之后便直接进入升级界面
			int userId = WallpaperLoginUtils.getInstance().getUserId();
			// A per-user flag; false means the plugin install task has not been reported yet.
			boolean pluginTask = AppDepend.Ins.provideDataManager().getLevelUpPluginInstallTask(userId);
			if (!pluginTask) {
				// On success the flag is stored so later opens skip the request, and the page
				// opens only if the calling activity is still alive. On failure a toast is shown,
				// the page is not opened and the flag stays unset, so the next attempt retries.
				AppDepend.Ins.provideDataManager().logInstallDeskApp(false).enqueue(new HttpCallback<LogTaskData>() {
					@Override
					public void onSuccess(ApiResponse<LogTaskData> response) {
						AppDepend.Ins.provideDataManager().setLevelUpPluginInstallTask(userId);
						if (!ActivityUtils.isDestroy(activity)) {
							Intent intent = new Intent(activity, UserLevelActivity.class);
							activity.startActivity(intent);
						}
					}

					@Override
					public void onFail(String msg, int code) {
						ToastUtils.showShort("打开失败");
					}
				});
			} else {
				activity.startActivity(new Intent(activity, UserLevelActivity.class));
			}
		} else {
			activity.startActivity(new Intent(activity, UserLevelActivity.class));
		}
	}

	@Override
	protected void initStatusBar() {
		// The top background image then draws under the status bar; initView enlarges the toolbar
		// to cover it.
		setTranslucentStatusBar();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaperdd_activity_user_level);
		StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_USER_LEVEL_DETAIL_PAGE_SHOW");
		initView();
		bindListeners();
		// Must run after initView, because it uses stateLayout and binds into the card views found
		// there.
		loadUserLevelData();
		EventManager.getInstance().registerEvent("event_vip_open", this);
		EventManager.getInstance().registerEvent("event_update_user_level_info", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventManager.getInstance().unregisterEvent("event_vip_open", this);
		EventManager.getInstance().unregisterEvent("event_update_user_level_info", this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from a task screen may have changed the stored experience, so the page reloads
		// only when the totals differ.
		refreshLevelInfoIfChanged();
	}

	@Override
	public void update(Observable observable, EventInfo arg) {
		// Event names are compared case-insensitively.
		if ("event_vip_open".equalsIgnoreCase(arg.getEventName())) {
			// vip 状态发生改变，会员已开通，需要隐藏 banner，并刷新任务 ui
			hideBanner();
			if (taskCardView != null) {
				taskCardView.updateVip();

			}
		} else if ("event_update_user_level_info".equalsIgnoreCase(arg.getEventName())) {
			// 刷新经验等级数据
			refreshLevelInfoIfChanged();
		}
	}

	private void bindListeners() {
		titleBackIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		taskCardView.setTaskClickListener(new UserTaskCardView.OnTaskClickListener() {
			@Override
			public void onTask(int taskType, String taskLink) {
				StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_LEVEL_UP_TASK_CLICK", String.valueOf(taskType));
				// The task link is handed to TaskHelper; any experience gained is picked up later
				// through onRestart or the update event.
				TaskHelper.handleTask(mActivity, taskLink, false);
			}
		});

		levelCardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_LEVEL_INFO_PAGE_SHOW");
				RouterManger.userLevelWeb(mActivity, false);
			}
		});

		titleRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The right title text reuses the level card's click, which logs the event and
				// opens the level web page.
				levelCardView.performClick();
			}
		});

		// view.scroll_y 是当前 view 滚动距离顶部的长度
		scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// The scroll handling depends on a positive threshold and on every toolbar view
				// being present.
				if (scrollThreshold <= 0) {
					return;
				}
				if (mActivity == null || titleNameTv == null || titleRightTv == null || titleBackIv == null || toolbarBkg == null) {
					return;
				}
				// 随着 scroll_y 的改变，标题栏背景的透明度随之改变，
				// 标题文字和返回按钮的颜色也在白色和黑色之间过渡

				int absS = scrollThreshold - toolbarHeight;
				// The fade distance is absS = scrollThreshold - toolbarHeight. With 540px and
				// 210px, absS is 330, so scrollY 165 gives an alpha of 0.5.
				float bkgAlpha; // 背景的透明度
				if (Math.abs(scrollY) >= absS) {
					// 黑色，标题文字
					bkgAlpha = 1.0f;
					// 根据已设置的状态栏颜色设置状态栏文字颜色
					if (!lightStatusBar) {
						// The result is stored so that, if the switch does not take, it is retried
						// on the next scroll event.
						lightStatusBar = StatusBarUtils.setStatusBarLightMode(mActivity);
					}
				} else if (Math.abs(scrollY) == 0) {
					// 白色，标题文字
					bkgAlpha = 0.0f;
					// 根据已设置的状态栏颜色设置状态栏文字颜色
					if (lightStatusBar) {
						// lightStatusBar becomes false only if switching to dark mode reports
						// success. Between the top and absS the status bar mode is left unchanged.
						lightStatusBar = !StatusBarUtils.setStatusBarDarkMode(mActivity);
					}
				} else {
					// 按滚动距离计算透明度
					bkgAlpha = Math.abs(scrollY) * 1.0f / absS;
				}
				toolbarBkg.setAlpha(bkgAlpha);

				// 设置标题栏相关颜色(除背景色外)
				int white = ContextCompat.getColor(mActivity, R.color.wallpaperdd_white);
				int black = ContextCompat.getColor(mActivity, R.color.wallpaperdd_text_black_1_color);
				// The title color is mixed between white and black by bkgAlpha, matching the
				// background fade.
				int currentColor = ColorUtils.computeColor(white, black, bkgAlpha);
				titleNameTv.setTextColor(currentColor);
				titleRightTv.setTextColor(currentColor);
				Drawable backDrawable = titleBackIv.getDrawable();
				if (backDrawable != null) {
					// The back icon blends toward a grey, rgb(153,157,167), instead of black.
					DrawableCompat.setTint(backDrawable,
							ColorUtils.computeColor(Color.rgb(255, 255, 255), Color.rgb(153, 157, 167), bkgAlpha));
				}
			}
		});
	}

	/**
	 * 隐藏 banner
	 */
	private void hideBanner() {
		// Looked up on every call, so banner_iv must exist in the layout.
		ImageView bannerIv = findViewById(R.id.banner_iv);
		bannerIv.setVisibility(View.GONE);
	}

	/**
	 * 如果本地经验值与当前页面记录的不一致，刷新经验等级数据
	 */
	private void refreshLevelInfoIfChanged() {
		// Reloads only when both the stored data and levelData carry level info; before the first
		// successful load nothing happens.
		UserData userData = WallpaperLoginUtils.getInstance().getUserData();
		if (userData != null && userData.getLevelInfo() != null) {
			if (levelData != null && levelData.getLevelInfo() != null) {
				if (levelData.getLevelInfo().getTotalExp() != userData.getLevelInfo().getTotalExp()) {
					// 更新经验
					DDLog.d(TAG, "refreshLevelInfo()");
					loadUserLevelData();
				}
			}
		}
	}

	private void loadUserLevelData() {
		stateLayout.showLoadingView();
		AppDepend.Ins.provideDataManager()
				.getUserLevelData(WallpaperLoginUtils.getInstance().getUserId(), WallpaperLoginUtils.getInstance().getUserToken())
				.enqueue(new HttpCallback<String>() {
					@Override
					public void onSuccess(ApiResponse<String> response) {
						// The callback may arrive after the page is closed, so it stops without
						// touching views.
						if (ActivityUtils.isDestroy(UserLevelActivity.this)) {
							return;
						}
						DDLog.d(TAG, "result = " + response.getData());
						// The field is overwritten even when parsing fails. A null result shows
						// the failed view and stops refreshLevelInfoIfChanged from comparing until
						// a later load succeeds.
						levelData = GsonUtils.jsonToBean(response.getData(), UserLevelData.class);
						if (levelData == null) {
							stateLayout.showFailedView();
						} else {
							UserData userData = WallpaperLoginUtils.getInstance().getUserData();
							// When the server total differs from the stored one, the stored
							// UserData is updated and the event is broadcast. This activity is
							// registered for that event too, so it also reaches update here.
							if (userData != null && userData.getLevelInfo() != null && levelData.getLevelInfo() != null && userData.getLevelInfo().getTotalExp() != levelData.getLevelInfo().getTotalExp()) {
								// 更新与外面不一致的经验值
								userData.getLevelInfo().updateLevelInfo(levelData.getLevelInfo());
								EventManager.getInstance().sendEvent("event_update_user_level_info");
							}
							bindLevelData(levelData);
							stateLayout.showContentView();
						}

					}

					@Override
					public void onFail(String msg, int responseCode) {
						if (!ActivityUtils.isDestroy(UserLevelActivity.this)) {
							stateLayout.showFailedView();
						}
					}
				});
	}

	/**
	 * 本地将经验值及等级进行更新
	 */
	private void updateLevelInfoWithTask(LogTaskData taskData) {
		// Applies a task result to the cached level data locally, then refreshes both cards
		// without a network request.
		if (levelData == null || taskData == null) {
			return;
		}
		LevelData level = levelData.getLevelInfo();
		if (level != null) {
			level.updateLevelInfo(taskData);
			levelCardView.setLevelData(level, taskData);
			if (taskCardView != null) {
				taskCardView.updateTodayExp(String.valueOf(level.getTodayExp()));
			}
		}
	}

	private void bindLevelData(UserLevelData data) {
		// This local variable hides the levelData field. When level info is null, the background
		// image and the task binding are skipped, but the level card still receives null.
		LevelData levelData = data.getLevelInfo();
		if (levelData != null) {
			GlideImageLoader.bindImage(mActivity, levelData.getBgImage(), levelTopBgIv, GlideRequestOptions.getLevelBgRequestOptions());
		}

		if (levelCardView != null) {
			levelCardView.setLevelData(levelData, null);
		}

		if (taskCardView != null && levelData != null) {
			taskCardView.setTaskData(data.getTasks(), levelData.getTodayExp(), data.getRewardCoin());
		}
	}
}
