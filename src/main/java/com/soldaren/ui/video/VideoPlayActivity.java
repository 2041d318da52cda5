/*
 * Shows a vertically paged list of videos that play one at a time. For the current video the user
 * can favorite, share or save it, or apply it as the incoming-call video or as a live wallpaper.
 * The list comes either from the app's global "video_list" data or, for ring-tone and plugin
 * sources, from a new remote list seeded with one item built from intent extras; dataObserver
 * refreshes the adapter when that list reports new data. The adapter's listener reports each
 * settled item to setCurrentPlayItem, which records currentViewHolder, and every later apply step
 * reads the video through getCurrentVideo. Applying runs permission checks, then either uses a
 * cached file whose MD5 matches or downloads one first, and finally copies it into the call-show
 * slot or opens the live wallpaper picker. Screens launched along the way report back through
 * onActivityResult.
 */
package com.soldaren.ui.video;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.b;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.aj;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnodex.duonewslib.widget.swipeback.app.SwipeBackActivity;
import com.melnodex.hiwallpaper.R;
import com.linna.accessibility.AccessibilityHelper;
import com.linna.accessibility.ui.FixFailActivity;
import com.linna.accessibility.ui.OneKeyPermissionActivity;
import com.linna.accessibility.utils.ScreenUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.log.AppLog;
import com.soldaren.common.dialog.CommonDialogBuilder;
import com.soldaren.core.event.EventType;
import com.soldaren.core.event.ObserverCenter;
import com.soldaren.core.module.DataManager;
import com.soldaren.core.observer.ListDataObserver;
import com.soldaren.core.observer.ReplaceCallAppObserver;
import com.soldaren.mod.list.RemoteVideoList;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.mine.UserMainPageActivity;
import com.soldaren.ui.settings.SettingActivity;
import com.soldaren.ui.utils.DefaultCallAppDialog;
import com.soldaren.ui.utils.PermissionTipDialog;
import com.soldaren.ui.utils.VideoSetTypeDialog;
import com.soldaren.ui.video.adapter.VideoPlayAdapter;
import com.soldaren.ui.video.callshow.CallShowManager;
import com.soldaren.ui.video.permission.PermissionOpsChecker;
import com.soldaren.ui.video.permission.PermissionRequestActivity;
import com.soldaren.ui.video.permission.VideoPermissionConfig;
import com.soldaren.ui.video.permission.VideoPermissionHelper;
import com.soldaren.util.CallAppTipSettings;
import com.soldaren.util.DensityUtils;
import com.soldaren.util.DirManager;
import com.soldaren.util.FileUtils;
import com.soldaren.util.HttpRequestUtils;
import com.soldaren.util.PermissionChecker;
import com.soldaren.util.PermissionRequester;
import com.soldaren.util.PlayerServiceHolder;
import com.soldaren.util.PrefsManager;
import com.soldaren.util.RingtoneSetter;
import com.soldaren.util.SetRingtoneHelper;
import com.soldaren.util.ShareHelper;
import com.soldaren.util.SharedPrefs;
import com.soldaren.util.StringUtils;
import com.soldaren.util.VideoActionLogger;
import com.soldaren.util.WallpaperModeDialog;
import com.soldaren.util.widget.CustomAlertDialog;
import com.soldaren.util.widget.ToastUtils;
import com.soldaren.wallpaper.LiveWallpaperService;
import com.soldaren.wallpaper.utils.WallpaperSettings;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayActivity extends SwipeBackActivity {
	private final String logTag = "VideoPlayActivity";
	public static final int REQUEST_CODE_CALL_SHOW_PERMISSION = 1;
    public static final int REQUEST_CODE_WALLPAPER_PERMISSION = 2;
	public static final int REQUEST_CODE_FIX_FAIL = 3;
	public static final int RESULT_CODE_UPDATED = 6;
	public static final int RESULT_CODE_FIX_DONE = 4;
	/**
	 * The "select_pos" extra is read with a default of 0 in several places.
	 */
	private final int firstPosition = 1;
	private final int defaultPosition = 0;
	/**
	 * Stored in lastPlayPosition when an ad item is reached, so that the next video holder's data
	 * position can never equal it and always starts playing.
	 */
	private final int noPosition = -2;
	/**
	 * Data position of the video that last started playing; finish returns it as "select_pos" for
	 * lists other than the favorites list, and it stays -1 if nothing played.
	 */
	private int currentPosition = -1;
	/**
	 * Compared in setCurrentPlayItem so a repeated report for the same item does not restart
	 * playback.
	 */
	private int lastPlayPosition = -1;
	private FrameLayout progressView;
	/**
	 * Read from the "from_userpage" extra; when true, openUserPage does nothing, so user pages are
	 * not stacked on each other.
	 */
	private boolean fromUserPage = false;
    private boolean sourceType = false;
    /**
     * Items unfavorited while browsing the user's own favorites list; finish removes them from the
     * list in one step and reports RESULT_CODE_UPDATED.
     */
    private List<RingData> removedFavorites = new ArrayList<>();
	/**
	 * Chooses the branch taken in applyVideo and applyCachedVideo; checkPermissionsThenSet sets it
	 * to 0, setVideoWallpaper sets it to 1, and ring-tone sources take it from the "set_type"
	 * extra.
	 */
	private int setType = 0; // 0: 来电秀， 1：壁纸

    private VideoPlayHelper videoPlayHelper;

	private DDList videoList;

	private RecyclerView recyclerView;
	private VideoPlayAdapter videoAdapter;
	/**
	 * Holder of the item that is playing; getCurrentVideo reads its data position, so every set,
	 * save-free apply and log step acts on this item.
	 */
	private VideoPlayAdapter.VideoHolder currentViewHolder;
    /**
     * Last ad holder reached; the auto-switch timeout reads its position to find the item to move
     * past.
     */
    private VideoPlayAdapter.AdHolder adHolder;
	private DefaultCallAppDialog callShowTipDialog;
	private TextView progressText;
	private AnimationDrawable loadingAnimation;
	private VideoDetailPanel playController;
	/**
	 * Plays the selected item into its holder and, when auto-switch is on, reports completion and
	 * pending switches back to this activity.
	 */
	private VideoPlayer swipeController;
    private VideoSetTypeDialog settingsTipDialog;
    private VideoSetPopup actionPopup;
    private b tipDialog;
    private WallpaperModeDialog wallpaperModeDialog;

    // 自动切换相关
    private AutoSwitchHandler autoSwitchTimer;

    /**
     * Created on the first save and reused afterwards, so its listener stays bound to the progress
     * overlay; onDestroy cancels it.
     */
    private VideoSaver videoDownloader;

	/**
	 * One listener is shared by every download this screen starts.
	 */
	private VideoDownloadListener downloadListener;

    /**
     * Most recent wallpaper or call-show download; it is handed back to the downloader before a
     * replacement is created and again in onDestroy.
     */
    private BaseDownloadTask downloadTask;

    /**
     * Loaded from shared prefs so the auto-switch toast is shown only once across launches.
     */
    private boolean hasShownAutoSwitchTip;
	/**
	 * A missing "from" extra is replaced with "unknow"; the value feeds analytics, getSourceType,
	 * isRingToneSource and the search keyword banner.
	 */
	private String fromSource = "unknow"; // 进来的来源

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// A window feature request has to come before any content is set, so it runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		AccessibilityHelper.getInstance().init();

		// setNavigationBarColor exists only from API 21.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			getWindow().setNavigationBarColor(ContextCompat.getColor(VideoPlayActivity.this, R.color.duoshow_colorPrimary));
		}

		setContentView(R.layout.activity_video_play);

		videoPlayHelper = new VideoPlayHelper(this);

		// Attached before initFromIntent, whose loadMoreData call may deliver data through this
		// observer; onDestroy detaches it, including when initialisation fails and the screen
		// finishes.
		ObserverCenter.getInstance().attach(EventType.OBSERVER_LIST_DATA, dataObserver);
		// On failure finish has already been called and no views or player are set up, so the rest
		// of onCreate must not run.
		if (!initFromIntent()) {
			return;// 初始化失败
		}
		swipeController = new VideoPlayer(this);
		swipeController.setFrom(fromSource);
		hasShownAutoSwitchTip = SharedPrefs.getBoolean(this, "showed_auto_switch_tip", false);
		// The listener is installed only when auto-switch is on; without it the player never asks
		// to move to another item.
		if (isAutoSwitchEnabled()) {
			swipeController.setOnPlayListener(new VideoPlayer.OnPlayListener() {
				@Override
				public void onPendingSwitch(int targetPosition) {
					autoSwitchToItem(true, targetPosition);
				}

				@Override
				public void onPlayComplete(int targetPosition) {
					autoSwitchToItem(false, targetPosition);
				}
			});
        }
		// Created up front; showVideoDetail also recreates it if it is null.
		playController = new VideoDetailPanel(this);
		initViews();

		// Must follow initViews, because it needs videoAdapter and recyclerView.
		scrollToSelectedPosition();
	}

	private boolean isAutoSwitchEnabled() {
		// Both the stored "auto_switchenable" flag and the user's auto-play-next setting must be
		// on.
		return PrefsManager.getInstance().getBoolean("auto_switchenable") && SettingActivity.isAutoPlayNextEnabled(this);
	}

	/**
	 * While the detail panel or the progress overlay is showing, no switch happens; a completion
	 * (isBackward false) still marks the player as pending. Otherwise it acts on targetPosition +
	 * 1 only if that index exists: with 5 items, target 3 goes on to 4, while target 4 gives 5 and
	 * nothing happens.
	 */
	private void autoSwitchToItem(boolean isBackward, int targetPosition) {
        if ((playController != null && playController.isShowing()) || progressView.getVisibility() == View.VISIBLE) {
            // 正在展示弹框、正在下载，不切换下一个，但仍然要置为切换状态
            if (!isBackward) {
                swipeController.setPendingSwitch();
            }
            return;
        }
		int nextPosition = targetPosition + 1;
		if (videoAdapter != null && nextPosition >= 0 && nextPosition < videoAdapter.getCount()) {
			recyclerView.e(nextPosition);
            // The tip toast appears on the first switch and the flag is persisted, so it is never
            // shown again.
            if (!hasShownAutoSwitchTip) {
                hasShownAutoSwitchTip = true;
                Toast.makeText(VideoPlayActivity.this, R.string.video_auto_switch_tip, Toast.LENGTH_LONG).show();
                SharedPrefs.putBoolean(this, "showed_auto_switch_tip", true);
            }
		}
	}

	private void scrollToSelectedPosition() {
		Intent intent = getIntent();
		if (intent != null) {
			// "select_pos" is a data index; the adapter converts it because its positions can
			// differ from data indexes.
			final int selectPos = intent.getIntExtra("select_pos", 0);
			final int position = videoAdapter.toAdapterPosition(selectPos);
			AppLog.d(logTag, "position : " + position + " , pos - " + selectPos);
			recyclerView.c(position);
			// Posted so it runs after the pending layout, when a holder can exist for that
			// position; if none does, setCurrentPlayItem does nothing.
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					setCurrentPlayItem(position);
				}
			});
		}
	}

	/**
	 * Returns false after calling finish when the required data is missing. For ring-tone and
	 * plugin sources both "list_id" and "rid" extras must be non-empty; otherwise the global
	 * "video_list" must be present.
	 */
	private boolean initFromIntent() {
		int pos = 0;
		Intent intent = getIntent();
		if (null != intent) {
			fromUserPage = intent.getBooleanExtra("from_userpage", false);
			pos = intent.getIntExtra("select_pos", 0);
			fromSource = intent.getStringExtra("from");
			if(fromSource == null) {
				fromSource = "unknow";
			}
		}

		if (intent != null && isRingToneSource()) {
			String listID = intent.getStringExtra("list_id");
			String rid = intent.getStringExtra("rid");
			if (StringUtils.isEmpty(listID) || StringUtils.isEmpty(rid)) {
				finish();
				return false;
			}

            // Both filters are taken from stored prefs and passed into the new remote list.
            boolean watchFilter = PrefsManager.getInstance().getBoolean("video_watch_filter");
            boolean duplicateFilter = PrefsManager.getInstance().getBoolean("video_duplicate_filter");

			videoList = new RemoteVideoList(ListType.LIST_TYPE.list_call_show_video, "call_show_list",
					true, duplicateFilter, watchFilter);
			((RemoteVideoList)videoList).setCacheExpire((600 * 1000L));// 10分钟的过期时长
			// The seed item is built only from extras; missing numbers such as duration, aspect
			// and score default to 0.
			String name = intent.getStringExtra("name");
			String artist = intent.getStringExtra("artist");
			int duration = intent.getIntExtra("duration", 0);
			String vurl = intent.getStringExtra("vurl");
			double aspect = intent.getDoubleExtra("aspect", 0);
			int score = intent.getIntExtra("score", 0);
			setType = intent.getIntExtra("set_type", 0);
			String userHead = intent.getStringExtra("user_head");
			String mp3URL = intent.getStringExtra("mp3_url");
			RingData videoBean = new RingData();
			videoBean.name = name;
			videoBean.vurl = vurl;
			videoBean.rid = rid;
			videoBean.duration = duration;
			videoBean.artist = artist;
			videoBean.aspect = aspect;
			videoBean.score = score;
			videoBean.userHead = userHead;
			videoBean.setMp3URL(mp3URL);
			((RemoteVideoList)videoList).addData(videoBean);
			// The seed has only one item, so more are requested at once; they arrive through
			// dataObserver.
			loadMoreData();
			Map<String, String> map = new HashMap<>(2);
			map.put("from", fromSource);
			map.put("setType", String.valueOf(setType));
			MobclickAgent.onEvent(this, "third_open_video_play", map);
		} else {
			videoList = (DDList) RingDDApp.getInstance().getGlobalData("video_list");
			if (videoList == null) {
				AppLog.e(logTag, "video list is null");
				finish();
				return false;
			}
			// If the user opened the last loaded item, more are fetched now so there is something
			// to page to; for example, with 10 items and pos 9.
			if (pos == videoList.size() - 1) {
				loadMoreData();
			}
		}
		return true;
	}

    private boolean isRingToneSource() {
        // Only these two "from" values count as ring-tone sources; they also trigger the set-type
        // dialog in onResume.
        return "ring_tone".equals(fromSource) || "wpplugin".equals(fromSource);
    }

	/**
	 * Called from onResume so the shared player service's audio does not play over the video.
	 */
	private void pausePlayerService() {
		PlayerService player = PlayerServiceHolder.getInstance().getService();
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}


    /**
     * Ignores negative and out-of-range positions. A video holder stops the ad timer and starts
     * playback unless its data position equals lastPlayPosition. An ad holder starts the timer,
     * stops the player and sets lastPlayPosition to noPosition, so going back from an ad to data
     * item 2 plays item 2 again.
     */
    private void setCurrentPlayItem(int position) {
		if (position < 0 || videoList == null || position >= videoAdapter.getCount()) {
			return;
		}
		RecyclerView.ViewHolder viewHolder = recyclerView.h(position);
		AppLog.d(logTag, "setCurrentPlayItem: " + position + ", vh: " + viewHolder);
        if (viewHolder instanceof VideoPlayAdapter.VideoHolder) {
            stopAutoSwitchTimer();
            VideoPlayAdapter.VideoHolder holder = (VideoPlayAdapter.VideoHolder) viewHolder;
            int videoPosition = holder.getDataPosition();
            if (videoPosition == lastPlayPosition) {
                return;
            }
            currentPosition = videoPosition;
            lastPlayPosition = videoPosition;
            // currentViewHolder is replaced even if the item is null, so getCurrentVideo then also
            // returns null and nothing plays.
            RingData data = (RingData) videoList.get(videoPosition);
            currentViewHolder = holder;
            if (data != null) {
                swipeController.play(data, holder);
                if (videoPlayHelper != null) {
                    videoPlayHelper.onPlay();
                }
            }
        } else if (viewHolder instanceof VideoPlayAdapter.AdHolder) {
            adHolder = (VideoPlayAdapter.AdHolder) viewHolder;
            startAutoSwitchTimer();
            swipeController.stop();
            lastPlayPosition = noPosition;
        }
    }

    /**
     * The timer is created once and restarted on each ad item; its timeout passes false, so a
     * blocked switch marks the player as pending just as a finished video does.
     */
    private void startAutoSwitchTimer() {
        if (isAutoSwitchEnabled()) {
            if (autoSwitchTimer == null) {
                autoSwitchTimer = new AutoSwitchHandler(new AutoSwitchHandler.OnTimeoutListener() {
                    @Override
                    public void onTimeout() {
                        if (adHolder != null) {
                            int position = adHolder.getItemPosition();
                            autoSwitchToItem(false, position);
                        }
                    }
                });
            }
            autoSwitchTimer.start();
        }
    }

    private void stopAutoSwitchTimer() {
        if (autoSwitchTimer != null) {
            autoSwitchTimer.stop();
        }
    }

	/**
	 * Sets up the progress overlay, the adapter and the list view. The adapter gets the list,
	 * whether videoPlayHelper is enabled, the source type and the initial data index.
	 */
	private void initViews() {
		progressView = (FrameLayout) findViewById(R.id.progress_view);
		progressView.setVisibility(View.GONE);
		ImageView image = (ImageView) findViewById(R.id.download_progress_img);
		Drawable drawable = image.getDrawable();
		// The loading image animates only if its drawable is an AnimationDrawable; otherwise
		// loadingAnimation stays null and showProgress skips it.
		if (drawable instanceof AnimationDrawable) {
			loadingAnimation = (AnimationDrawable) drawable;
		}
		progressText = (TextView) findViewById(R.id.download_progress_text);
		int pos = 0;
		Intent intent = getIntent();
		if (null != intent) {
			pos = intent.getIntExtra("select_pos", 0);
		}
		videoAdapter = new VideoPlayAdapter(this, videoList, videoPlayHelper != null && videoPlayHelper.isEnabled(), getSourceType(), pos);
        boolean shareEnable = PrefsManager.getInstance().getBoolean("video_share_enable");
        videoAdapter.setShareEnabled(shareEnable);
		recyclerView = (RecyclerView) findViewById(R.id.video_play_rv);
        // With no item animator, the updateItem calls from favorite, category and list actions
        // redraw items without change animations.
        recyclerView.setItemAnimator(null);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(videoAdapter);
		recyclerView.requestLayout();
		aj helper = new aj();
		helper.a(recyclerView);
		setItemListener();

		TextView keyWordText = (TextView) findViewById(R.id.search_key_word);
		keyWordText.setVisibility(View.GONE);
		// Search sources are cast to RemoteVideoList to read the keyword; the banner's top margin
		// is set to the status bar height, and the banner stays hidden when the keyword is empty.
		if ("search".equals(fromSource)) {
			String keyWord = ((RemoteVideoList)videoList).getKeyword();
			if (!StringUtils.isEmpty(keyWord)) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) keyWordText.getLayoutParams();
				params.topMargin = ScreenUtils.getStatusBarHeight(this);
				keyWordText.setText(keyWord);
				keyWordText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Maps "wallpaper" to 1, "video_ringtone" to 2 and any other source to 0 for the adapter.
	 */
	private int getSourceType() {
		if (fromSource != null) {
			if (fromSource.equals("wallpaper")) {
				return 1;
			} else if (fromSource.equals("video_ringtone")) {
				return 2;
			}
		}
		return 0;
	}

	/**
	 * Both branches report result 6, which equals RESULT_CODE_UPDATED. The favorites list reports
	 * it only when something was unfavorited, after removing those items from the list. Other
	 * lists always report, with the last played data position or -1. initFromIntent can call this
	 * before the player exists, hence the null check.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
        if (videoList != null && videoList.getListType() == ListType.LIST_TYPE.list_user_video_fav) {
            if (!removedFavorites.isEmpty()) {
                // 从收藏列表取消收藏了内容
                ((RemoteVideoList)videoList).removeData(removedFavorites);
                setResult(6, intent);
            }
        } else {
            intent.putExtra("select_pos", currentPosition);
            setResult(6, intent);
        }

		if (swipeController != null) {
	    	swipeController.onFinish();
		}
		super.finish();
	}

	/**
	 * All item actions from the adapter are routed here; several listener methods are empty.
	 */
	private void setItemListener() {
		videoAdapter.setListener(new VideoPlayAdapter.OnItemListener() {
			@Override
			public void onChangePlayItem(int position) {
				AppLog.d(logTag, "changePlayItem: " + position);
				setCurrentPlayItem(position);
			}

			@Override
			public void onLoadMore() {

				loadMoreData();
			}

			@Override
			public void onItemDoubleClick(int position) {

			}

			@Override
			public void onItemExposed(int position) {

			}

			@Override
			public void onUserClick(int position) {
				openUserPage(position);
			}

            // Kept in the anonymous listener, so it lives as long as the adapter's listener does.
            private long lastFavoriteClickTimeMillis = 0;

			@Override
			public void onFavoriteClick(final int position) {
				if (videoList == null) {
					return;
				}

                // Taps under 200 ms apart are dropped: a tap at t=1000 sets the mark, one at 1150
                // is ignored, and one at 1250 goes through.
                if (lastFavoriteClickTimeMillis> 0 && (System.currentTimeMillis() - lastFavoriteClickTimeMillis < 200)) {
                    // 点击太频繁，直接返回
                    AppLog.d(logTag, "点击收藏太频繁了， duration：" + (System.currentTimeMillis() - lastFavoriteClickTimeMillis));
                    return;
                }

                lastFavoriteClickTimeMillis = System.currentTimeMillis();

				final RingData videoBean = (RingData) videoList.get(position);
				if (videoBean != null) {
                    // Only logged-in users reach the request; other users' taps do nothing. The
                    // request removes the favorite for this rid.
                    if (DataManager.getInstance().isLogin()) { // 已经登录
                        String params = "&rid=" + videoBean.rid;
                        HttpRequestUtils.request("delvideofavorite", params, new HttpRequestUtils.HttpCallback() {
                            @Override
                            public void onSuccess(String response) {
                                // The response may arrive after the screen has started finishing,
                                // so nothing is updated then.
                                if (isFinishing()) {
                                    return;
                                }
                                VideoActionLogger.logAction(videoBean.rid, 1, "&from=" + fromSource);
                                // The score is lowered locally and the item is redrawn with flag
                                // 1, with no reload.
                                videoBean.score--;
                                // 从数据库中移除收藏
                                DataManager.getInstance().getUserInfo().delVideoFavorite(videoBean.rid);
                                // updateItemView
                                videoAdapter.updateItem(position, 1);
                                // Only the favorites list collects removed items; finish then
                                // takes them out of the list.
                                if (videoList.getListType() == ListType.LIST_TYPE.list_user_video_fav) {
                                    removedFavorites.add(videoBean);
                                }
                            }

                            @Override
                            public void onFailure(String fromUrl, String response) {

                            }
                        });
					}
				}
			}

			@Override
			public void onDetailClick(int position) {
				showVideoDetail(position);
			}

			@Override
			public void onShareClick(int position) {
                if (videoList == null) {
                    return;
                }
                // Checked against the data list, so an out-of-range position from the adapter
                // shares nothing.
                if (position >= 0 && position < videoList.size()) {

                    final RingData videoBean = (RingData) videoList.get(position);
                    if (videoBean != null) {
                        VideoActionLogger.logAction(videoBean.rid, 2, "&from=" + fromSource);
                        ShareHelper.getInstance().share(VideoPlayActivity.this, videoBean, videoList.getListId());
                    }
                }
			}

			@Override
			public void onSaveClick(int position) {
				checkStoragePermissionAndSave(position);
			}

            @Override
            public void onSetClick(View anchor) {
                // The popup is built once and reused; show is skipped while it is already open.
                if (actionPopup == null) {
                    actionPopup = new VideoSetPopup(VideoPlayActivity.this);
                    actionPopup.setListener(new VideoSetPopup.OnItemClickListener() {
                        @Override
                        public void onSetRingtone() {
                            setRingTone(true);
                        }
                        @Override
                        public void onSetCallShow() {
                            // Setting the call video always goes through the permission chain,
                            // which sets setType to 0 first.
                            checkPermissionsThenSet();
                        }
                    });
                }
                if (!actionPopup.isShowing()) {
                    actionPopup.show(recyclerView, anchor);
                }
            }

			@Override
			public void onToggleManageMode(int position) {
				videoAdapter.setManageMode(!videoAdapter.isManageMode());
			}

			@Override
			public void onSetCategory(final int pos, final String cate) {
				// If the category is unchanged, no request is sent; on success only the local item
				// is updated, and on failure the item is redrawn with flag 2.
				if (pos < 0 || pos >= videoList.size()) {
					return;
				}
				final RingData bean = (RingData) videoList.get(pos);
				if (bean != null) {
					if (cate.equals(bean.cate)) {
						return;
					}
					String params = "&cate=" + cate + "&id=" + bean.rid;
					HttpRequestUtils.request("setvideoinfo", params, new HttpRequestUtils.HttpCallback() {
						@Override
						public void onSuccess(String response) {
							ToastUtils.show("标签设置成功");
							bean.cate = cate;
						}

						@Override
						public void onFailure(String fromUrl, String response) {
							ToastUtils.show("error: " + response);
							// updateItemView
							videoAdapter.updateItem(pos, 2);
						}
					});
				}
			}

			@Override
			public void onPickList(final int pos, final String listId) {
				if (videoList == null) {
					return;
				}
				if (pos < 0 || pos >= videoList.size()) {
					return;
				}
				final RingData bean = (RingData) videoList.get(pos);
				if (bean != null) {
					if (listId.equals(bean.newOrHot)) {
						return;
					}

					String params = "&listid=" + listId + "&id=" + bean.rid;
					HttpRequestUtils.request("pickring", params, new HttpRequestUtils.HttpCallback() {
						@Override
						public void onSuccess(String response) {
							ToastUtils.show("设置为" + (listId.equals("0") ? "最新" : "最热"));
							bean.newOrHot = listId;
						}

						@Override
						public void onFailure(String fromUrl, String response) {
							ToastUtils.show("error: " + response);
							// updateItemView
							videoAdapter.updateItem(pos, 2);
						}
					});
				}
			}

            @Override
            public void onPreviewChanged(boolean hasSound) {
                if (hasSound){
                    MobclickAgent.onEvent(VideoPlayActivity.this, "call_show_preview");
                }

                setSwipeBackEnable(!hasSound);
            }

			@Override
			public void onBackClick() {
				finish();
			}

			@Override
			public void onWallpaperClick() {
				MobclickAgent.onEvent(VideoPlayActivity.this, "call_show_menu_click", "wallpaper");
				setVideoWallpaper();
			}

			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {

			}

			@Override
			public void onItemClick(int position) {

			}
		});
	}

    /**
     * If storage permission is already held, the video is saved at once. Otherwise the requester
     * shows the tips and saves on grant; denial does nothing.
     */
    private void checkStoragePermissionAndSave(final int position) {
        if (!AndPermission.hasPermissions(this, Permission.Group.STORAGE)) {
            PermissionRequester.request(this, new PermissionRequester.Callback() {
                @Override
                public void onGranted() {
                    saveVideo(position);
                }

                @Override
                public String getRequestTip() {
                    return "保存视频到相册需要" + "[存储]权限";
                }

                @Override
                public String getDeniedTip() {
                    return "保存视频失败，保存视频需要 [存储] 权限";
                }

                @Override
				public void onDenied() {

                }
            });
        } else {
            saveVideo(position);
        }
    }

	/**
	 * Bounds are checked again because it also runs from the permission callback. The saver
	 * reports a fraction from 0 to 1, shown as a whole percent: 0.374 becomes 37%.
	 */
	private void saveVideo(final int position) {
		if (position >= videoList.size() || position < 0) {
			return;
		}
		RingData data = (RingData) videoList.get(position);
		if (data == null) {
			return;
		}
		if (videoDownloader == null) {
			videoDownloader = new VideoSaver(this, new VideoSaver.Listener() {
				@Override
				public void onStart() {
					showProgress();
					progressText.setText("保存到本地 0%");
				}

				@Override
				public void onProgress(float progress) {
					progressText.setText("保存到本地 " + ((int) (progress * 100))  + "%");
				}

				@Override
				public void onSuccess() {
					hideProgress();
				}

				@Override
				public void onFail() {
					hideProgress();
				}
			});
		}
		videoDownloader.save(data.getRid(), data.getVideoUrl());
	}

	private void setVideoWallpaper() {
		// setType is switched to wallpaper before applyVideo reads it; this path skips the call
		// permission checks.
		setType = 1;
		MobclickAgent.onEvent(this, "set_video_wallpaper");
        applyVideo();
	}

	/**
	 * With popup true a dialog is shown; with false the ringtone is set directly with type 1, as
	 * applyCallShowFile does after copying the video.
	 */
	private void setRingTone(boolean popup) {
		AppLog.d(logTag, "setRingTone, needTip:" + popup);
		if (videoList == null) {
			return;
		}
		RingData data = getCurrentVideo();
		if (data != null) {
		    if (popup) {
				SetRingtoneHelper.showSetDialog(this, data, videoList.getListId());
			} else {
                RingtoneSetter.getInstance(RingDDApp.getContext()).setRingtone(this, 1, data, videoList.getListId(), false);
			}
		}
	}

	/**
	 * Acts only when the overlay is hidden, so repeated calls do not restart the animation.
	 * Swipe-back stays off while the overlay is up, and onKeyDown swallows back.
	 */
	private void showProgress() {
		if (progressView.getVisibility() == View.GONE) {
			progressView.setVisibility(View.VISIBLE);
			setSwipeBackEnable(false);
			if (loadingAnimation != null && !loadingAnimation.isRunning()) {
				loadingAnimation.start();
			}
		}
	}

	private void hideProgress() {
		if (loadingAnimation != null && loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
		progressView.setVisibility(View.GONE);
		setSwipeBackEnable(true);
	}

	/**
	 * setType is reset to call show. On API 22 and up, the required permissions must already be
	 * held or be requested behind a tip dialog; API 21 and below go straight to applyVideo.
	 */
	private void checkPermissionsThenSet() {
		setType = 0;
		if (Build.VERSION.SDK_INT > 21) {
            if (AndPermission.hasPermissions(this, getRequiredPermissions())) {
                checkCallPermission();
            } else {
                // The video pauses while the tip dialog is up and resumes on either button.
                if (swipeController != null) {
                    swipeController.pause();
                }
                new PermissionTipDialog(this, new PermissionTipDialog.Listener() {
                    @Override
                    public void onCancel() {
                        if (swipeController != null) {
                            swipeController.resume();
                        }
                    }

                    @Override
                    public void onConfirm() {
                        if (swipeController != null) {
                            swipeController.resume();
                        }
                        AndPermission.with(VideoPlayActivity.this).a()
                                .a(getRequiredPermissions())
                                .a(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> p) {
                                        checkCallPermission();

                                    }
                                })
                                .b(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> p) {
                                        // Builds a bracketed list from the permission names the
                                        // library reports, such as " [Phone]  [Contacts] ", for
                                        // the settings dialog.
                                        StringBuilder sb = new StringBuilder();
                                        List<String> permissionNames = Permission.transformText(VideoPlayActivity.this, p);
                                        for (String name : permissionNames) {
                                            sb.append(" [" + name + "] ");
                                        }
                                        showPermissionSettingsDialog(sb.toString());
                                    }
                                })
                                .x_();
                    }
                }).show();
                return;
            }
        } else {
            applyVideo();
        }
	}

	// 检查拨打电话权限
	private void checkCallPermission() {
        // Only on API 24 to 28, and only when PermissionChecker asks for it, is CALL_PHONE checked
        // through the app-op checker; if it is not granted, the user is sent to settings and the
        // flow stops.
        if (PermissionChecker.shouldCheckCallPhone() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (PermissionOpsChecker.getInstance().checkPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) { // 判断是否已经开启了拨打电话权限
                showPermissionSettingsDialog("[拨打电话]");
                return;
            }
        }
        // If every permission is granted or the fix tip is needed, the video is applied now.
        // Otherwise OneKeyPermissionActivity runs, and its result code 3 is handled in
        // onActivityResult.
        if (VideoPermissionConfig.getInstance().hasAllPermissions() || VideoPermissionConfig.getInstance().needFixToolTip())  {
            // 已开启全部权限
            applyVideo();
        } else {
            startActivityForResult(new Intent(VideoPlayActivity.this, OneKeyPermissionActivity.class), REQUEST_CODE_WALLPAPER_PERMISSION);
        }
    }

    /**
     * The dialog cannot be dismissed by a touch outside it. "去开启" opens this app's system details
     * page, with the package name from DensityUtils; returning from there does not resume the
     * flow, so the user has to tap set again.
     */
    private void showPermissionSettingsDialog(String permissions) {
        new CommonDialogBuilder(this)
                .setTitle("权限申请")
                .setMessage((CharSequence) ("在设置-应用-"+ getResources().getString(com.umeng.R.string.app_name) + "-权限中开启" + permissions +"权限，以正常使用" + getResources().getString(com.umeng.R.string.app_name) + "功能"))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", DensityUtils.getAppPackageName(), null));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private String[] getRequiredPermissions() {
	    // Above API 28 the list drops READ_PHONE_STATE. From API 26 it includes
	    // ANSWER_PHONE_CALLS, which does not exist on older releases, so the last list omits it.
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return new String[] {
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.ANSWER_PHONE_CALLS,
                    Manifest.permission.PROCESS_OUTGOING_CALLS,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.READ_CONTACTS
            };
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new String[] {
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.ANSWER_PHONE_CALLS,
                    Manifest.permission.PROCESS_OUTGOING_CALLS,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.READ_CONTACTS
            };
        } else {
	        return new String[] {
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.PROCESS_OUTGOING_CALLS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.READ_CONTACTS
            };
        }
    }

	private void startPermissionRequest() {
		Intent intent = new Intent(VideoPlayActivity.this, PermissionRequestActivity.class);
		// Its result is handled in the REQUEST_CODE_CALL_SHOW_PERMISSION branch of
		// onActivityResult.
		startActivityForResult(intent, REQUEST_CODE_CALL_SHOW_PERMISSION);
	}

	/**
	 * Works on the item that is playing, through getCurrentVideo. A vurl starting with "file" is a
	 * local file and is always applied as the call video, whatever setType is.
	 */
	private void applyVideo() {
		RingData videoData = getCurrentVideo();
		if (videoData == null) {
			return;
		}

		if (!TextUtils.isEmpty(videoData.vurl) && videoData.vurl.startsWith("file")) {
            // vurl 以 file 开头的是本地文件地址
            applyCallShowFile(new File(videoData.vurl.substring("file:".length())));
        } else {
			// The cache path is the directory plus the URL's file name plus ".mp4". A file whose
			// MD5 matches vmd5 is used directly; any other file at that path is deleted and
			// downloaded again.
			String vurlFileName = DensityUtils.getFileName(videoData.getVideoUrl());
			String videoPath = DirManager.getDir(17) + vurlFileName + ".mp4";
			if (DensityUtils.checkFileMd5(videoPath, videoData.vmd5)) {
				if (setType == 0) {
					applyCallShowFile(new File(videoPath));
				} else {
					setLiveWallpaper(videoPath);
				}
			} else {
				// 清除已经存在的文件
				if (FileUtils.exists(videoPath)) {
					FileUtils.delete(videoPath);
				}

				// 下载视频
				downloadAndApplyVideo(videoData, videoPath);
			}
		}
	}

	private void downloadAndApplyVideo(@NonNull RingData videoData, String videoPath) {
	    // Any earlier task is handed back to the downloader before the new one is created for the
	    // same listener.
	    if (downloadTask != null) {
	        FileDownloader.getImpl().c(downloadTask.k());
        }
        if (downloadListener == null) {
            downloadListener = new VideoDownloadListener(this);
        }
		downloadTask = FileDownloader.getImpl().create(videoData.getVideoUrl())
				.setPath(videoPath, false)
				.b(300)
				.a(400)
			.setListener(downloadListener);
		downloadTask.h();
		// The text is set before the overlay appears; the listener then replaces it with percent
		// values.
		progressText.setText("设置中...");
		showProgress();
	}

	/**
	 * Called when a download completes. It rebuilds the path from getCurrentVideo instead of
	 * receiving it, and applies the file without another MD5 check.
	 */
	private void applyCachedVideo() {
        RingData videoData = getCurrentVideo();
        if (videoData == null) {
            return;
        }

        String vurlFileName = DensityUtils.getFileName(videoData.getVideoUrl());
        String videoPath = DirManager.getDir(17) + vurlFileName + ".mp4";
        if (setType == 0) {
            applyCallShowFile(new File(videoPath));
        } else {
            setLiveWallpaper(videoPath);
        }
    }

    private void updateProgressText(int progress) {
        if (progressText != null) {
            progressText.setText(progress + " %");
        }
    }

	/**
	 * Hides the overlay and stores the path under "wp_data" first. If this app's wallpaper service
	 * is already running, the picker is skipped and the success flow runs at once; otherwise the
	 * picker is opened.
	 */
	public void setLiveWallpaper(String residPath) {
		hideProgress();
		if (StringUtils.isEmpty(residPath)) {
			return;
		}

		WallpaperSettings.putString(this, "wp_data", residPath);

		if (!WallpaperSettings.isLiveWallpaperRunning(this, LiveWallpaperService.class.getName())) {
			if (com.yanzhenjie.permission.f.b.g()) {
				try {
					// If the system lock-screen theme setting reads 18, it is changed to 15 before
					// the picker opens, or the write-settings permission is requested first. The
					// return stops the picker from opening twice. Any exception from the settings
					// access is printed and the picker still opens.
					int curTheme = Settings.System.getInt(VideoPlayActivity.this.getContentResolver(), "lock_screen_theme_id", 0);
					if (curTheme == 18) {
						if (DensityUtils.canWriteSettings(VideoPlayActivity.this)) {
							Settings.System.putInt(VideoPlayActivity.this.getContentResolver(), "lock_screen_theme_id", 15);
							openLiveWallpaperPicker();
						} else {
							showLockScreenPermissionDialog();
						}
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			openLiveWallpaperPicker();
		} else {
			RingData videoData = getCurrentVideo();
			if (videoData != null) {
				VideoActionLogger.logAction(videoData.rid, 5, "&from=" + fromSource);
			}
			onWallpaperSetSuccess();
		}
	}

	/**
	 * The grant callback writes the lock-screen theme value and opens the picker even if that
	 * write throws. The deny callback only logs.
	 */
	private void showLockScreenPermissionDialog() {
		CustomAlertDialog dialog = new CustomAlertDialog.Builder(VideoPlayActivity.this)
				.setTitle("权限申请")
				.setMessage("设置 [动态锁屏] 需要 [修改系统设置] 权限")
				.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						dialog.cancel();
						AndPermission.with(VideoPlayActivity.this)
								.d()
								.b(new Action<Void>() {
									@Override
									public void onAction(Void p) {
										AppLog.d(logTag, "onDenied : write settings");
									}
								})
								.a(new Action<Void>() {
									@Override
									public void onAction(Void p) {
										AppLog.d(logTag, "onGranted : write settings");
										try {
											Settings.System.putInt(VideoPlayActivity.this.getContentResolver(), "lock_screen_theme_id", 15);
										} catch (Exception e) {
											e.printStackTrace();
										}
										openLiveWallpaperPicker();
									}
								})
								.f();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						dialog.cancel();
					}
				})
				.create();

		dialog.show();
	}

	private void openLiveWallpaperPicker() {
		WallpaperSettings.startLiveWallpaperPicker(this, getPackageName(), LiveWallpaperService.class.getName());
	}

	/**
	 * Logs whether the wallpaper switch is off. If the mode dialog is already showing, no second
	 * one is created.
	 */
	private void onWallpaperSetSuccess() {
        MobclickAgent.onEvent(this, "set_wallpaper_service_success",
                WallpaperSettings.isSwitchOff(this) ? "off" : "on");
		if (wallpaperModeDialog != null && wallpaperModeDialog.isShowing()) {
			return;
		}

		wallpaperModeDialog = new WallpaperModeDialog(this);
		wallpaperModeDialog.setListener(new WallpaperModeDialog.OnModeListener() {
			@Override
			public void onModeSelected(final String desc) {
				if (VideoPlayActivity.this.swipeController == null) {
					return;
				}

				// The mode "wp_video_mode_auto" turns auto mode on, and any other mode turns it
				// off.
				VideoPlayActivity.this.swipeController.setWallpaperAutoMode("wp_video_mode_auto".equals(desc));
			}

			@Override
			public void onClose() {
                // Closing without a choice leaves auto mode on.
                VideoPlayActivity.this.swipeController.setWallpaperAutoMode(true);
			}
		});
		wallpaperModeDialog.show();
	}

	/**
	 * Each applied video is copied over the same file, "default_call_show_video.mp4", and that
	 * path, the aspect ratio and the rid are passed to CallShowManager. The ringtone is also set,
	 * with no dialog.
	 */
	private void applyCallShowFile(File videoFile) {
		hideProgress();
		if (videoFile == null) {
			return;
		}
		String path = DirManager.getDir(12) + "default_call_show_video.mp4";
		File videoCallShoeFile = new File(path);
		FileUtils.copyFile(videoFile, videoCallShoeFile);

		RingData videoData = getCurrentVideo();
		if (videoData != null) {
			setRingTone(false);
			CallShowManager.getInstance().setCallShowVideo(path, (float) videoData.aspect, videoData.rid);
			VideoActionLogger.logAction(videoData.rid, 4, "&from=" + fromSource);
			MobclickAgent.onEvent(VideoPlayActivity.this, "call_show_set_success");
		}
		// The success toast and the default-call-app tip are shown even when no current video is
		// found.
		showSetSuccessToast();
		showSetRingtoneTip();
	}

	private void showSetRingtoneTip() {
		// The tip is shown only if it is not turned off, replacing the call app is possible, this
		// app is not already the default and the screen is not finishing. Its confirm uses request
		// code 4, handled in onActivityResult.
		if (!CallAppTipSettings.getInstance().isDisabled(this) && VideoPermissionHelper.canReplaceCallApp(this)) {
			if (!VideoPermissionHelper.isDefaultCallApp(this) && !isFinishing()) {
				if (callShowTipDialog == null) {
					callShowTipDialog = new DefaultCallAppDialog(this, new DefaultCallAppDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            VideoPermissionHelper.requestReplaceCallApp(VideoPlayActivity.this, 4);
                        }
                    });
				} 
				if (!callShowTipDialog.isShowing()) {
					callShowTipDialog.show();
				}
			}
		}
	}

	private void showSetSuccessToast() {
		String msg = "设置成功";
		showToast(msg);
	}

	private void showToast(String msg) {
		// The application context is used, and the toast is centered on screen.
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Reads the data position from currentViewHolder at call time; the local variable hides the
	 * field of the same name. Returns null before anything has played or when the position is out
	 * of range.
	 */
	private RingData getCurrentVideo() {
		if (videoList == null) return null;
		if (currentViewHolder == null)return null;
		int currentPosition = currentViewHolder.getDataPosition();
        Log.d(logTag, "getCurrentVideoBean: " + currentPosition);
		if (currentPosition < 0 || currentPosition >= videoList.size()) {
			return null;
		}
		return (RingData) videoList.get(currentPosition);
	}

	private void showVideoDetail(final int position) {
		if (videoList == null) {
			return;
		}
		if (position < 0 || position >= videoList.size()) {
			return;
		}
		final RingData videoBean = (RingData) videoList.get(position);
		if (videoBean != null){
			if (playController == null) {
				playController = new VideoDetailPanel(this);
			}
			playController.show(videoBean);
		}
	}

	private void openUserPage(int position) {
		if (isFromUserPage()) {
			return;// 已经是从用户页进来的，不再重复打开userpage
		} else {
			// The uid goes out as "tuid", with "video_first" set so the user page opens on videos.
			if (position < 0 || position >= videoList.size()) {
				return;
			}
			RingData videoBean = (RingData) videoList.get(position);
			if (videoBean != null) {
				Intent intent = new Intent(VideoPlayActivity.this, UserMainPageActivity.class);
				intent.putExtra("tuid", videoBean.uid);
				intent.putExtra("video_first", true);
				startActivity(intent);
			}
		}
	}

	private boolean isFromUserPage() {
		return fromUserPage;
	}

	/**
	 * Does nothing once the list reports no more data; new items arrive through dataObserver.
	 */
	private void loadMoreData() {
		if (videoList != null && videoList.hasMoreData()) {
			videoList.retrieveData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		pausePlayerService();
		if (playController != null) {
			playController.onResume();
		}
		if (swipeController != null) {
		    swipeController.resume();
        }
        // Ring-tone sources get the set-type dialog, with setType preselected. It is shown once
        // per activity instance, because the field stays non-null afterwards.
        if (isRingToneSource() && settingsTipDialog == null) {
            settingsTipDialog = new VideoSetTypeDialog(this, new VideoSetTypeDialog.OnSelectListener() {
                @Override
                public void onSetCallShow() {
                    checkPermissionsThenSet();
                }

                @Override
                public void onSetWallpaper() {
                    setVideoWallpaper();
                }
            }, setType);
            settingsTipDialog.show();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (swipeController != null) {
            swipeController.pause();
		}
		if (playController != null) {
			playController.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared list so a later screen does not reuse it.
		RingDDApp.getInstance().setGlobalData("video_list", null);
		ObserverCenter.getInstance().detach(EventType.OBSERVER_LIST_DATA, dataObserver);
		if (playController != null) {
			playController.onDestroy();
		}
		if (swipeController != null) {
			swipeController.destroy();
		}
		if (videoDownloader != null) {
			videoDownloader.cancel();
			videoDownloader = null;
		}
		if (videoPlayHelper != null) {
			videoPlayHelper.release(this);
			videoPlayHelper = null;
		}
        // Removing all pending messages keeps a queued timeout from firing after the screen is
        // gone.
        if (autoSwitchTimer != null) {
		    autoSwitchTimer.removeCallbacksAndMessages(null);
        }
        if (downloadTask != null) {
            FileDownloader.getImpl().c(downloadTask.k());
        }
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in order: the detail panel consumes it first, then it is swallowed while
		// the progress overlay is up, then it leaves manage mode. Only after that does the default
		// handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (playController != null && playController.onBackPressed()) {
				return true;
			}

			if (progressView.getVisibility() == View.VISIBLE) {
				return true;
			}

			if (videoAdapter != null && videoAdapter.isManageMode()) {
                videoAdapter.setManageMode(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.d(logTag, "onActivityResult: " + requestCode + " , result code: " + resultCode);
		if (requestCode == REQUEST_CODE_CALL_SHOW_PERMISSION) {
			// Result 1 applies the video only if this app is now the default call app. Result 2
			// turns on manage mode instead.
			if (resultCode == 1) {
				if (VideoPermissionHelper.isDefaultCallApp(VideoPlayActivity.this)) {
					applyVideo();
				} else {
					ToastUtils.show("设置失败");
				}
			} else if (resultCode == 2 && videoAdapter != null){
				videoAdapter.setManageMode(true);
			}
		} else if (requestCode == REQUEST_CODE_WALLPAPER_PERMISSION) {
			// Result 3 applies the video only if every permission is now granted; otherwise
			// FixFailActivity runs, and its result returns under REQUEST_CODE_FIX_FAIL.
			if (resultCode == 3) {
				if (VideoPermissionConfig.getInstance().hasAllPermissions()) {
					applyVideo();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						if (VideoPermissionConfig.getInstance().needFixToolTip()) {
							ToastUtils.show("如果来电秀没生效请在，“我的-设置-修复工具”中设置相应权限");
						}
					}
				} else {
					startFixFailActivity();
				}
			} else {
				ToastUtils.show("设置失败");
			}
		} else if (requestCode == REQUEST_CODE_FIX_FAIL) {
            if (resultCode == 1) {
                applyVideo();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (VideoPermissionConfig.getInstance().needFixToolTip()) {
                        ToastUtils.show("如果来电秀没生效请在，“我的-设置-修复工具”中设置相应权限");
                    }
                }
            } else {
                ToastUtils.show("设置失败");
            }
        } else if (requestCode == 4) {
            if (VideoPermissionHelper.isDefaultCallApp(VideoPlayActivity.this)) {
                ObserverCenter.getInstance().notifyObservers(EventType.OBSERVER_REPLACE_CALL_APP, new ObserverCenter.Notifier<ReplaceCallAppObserver>() {
                    @Override
                    public void notifyObserver() {
                        observer.onReplaceCallApp();
                    }
                });
            }
        } else if (requestCode == 101) {
            // The success dialog and action log run only if this app's live wallpaper is now set;
            // otherwise only a failure event is logged.
            if (WallpaperSettings.isLiveWallpaperSet(this, LiveWallpaperService.class.getName())) {
                RingData videoData = getCurrentVideo();
                if (videoData != null) {
                    VideoActionLogger.logAction(videoData.rid, 5, "&from="+fromSource);
                }
                onWallpaperSetSuccess();
            } else {
                MobclickAgent.onEvent(this, "set_wallpaper_service_fail");
            }
        }
    }

	private void startFixFailActivity() {
		startActivityForResult(new Intent(VideoPlayActivity.this, FixFailActivity.class), REQUEST_CODE_FIX_FAIL);
	}

	/**
	 * Initialised with the instance, so it is already non-null when onCreate attaches it. Updates
	 * for other lists are ignored by comparing list ids. Status 0 refreshes the adapter, statuses
	 * 1, 2 and 4 show a failure toast, and any other status is ignored.
	 */
	private ListDataObserver dataObserver = new ListDataObserver() {
		@Override
		public void onDataUpdate(DDList list, final int status) {
			if (list == null || videoList == null) {
				return;
			}
		    if (!list.getListId().equals(videoList.getListId())) {
				return;
			}
			AppLog.d(logTag, "onDataUpdate in, id:" + videoList.getListId());
			switch (status) {
                case 0:
                    if (videoAdapter != null) {
                        videoAdapter.refresh();
                    }
                    break;
				case 1:
				case 2:
				case 4:
					ToastUtils.show("获取失败");
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 视频下载的监听类，使用弱引用持有 Activity
	 */
	private static class VideoDownloadListener extends FileDownloadSampleListener {
        /**
         * Being static, the class holds no hidden reference to the activity; it reaches the
         * activity only through this reference.
         */
        private WeakReference<VideoPlayActivity> activityRef;

        private VideoDownloadListener(VideoPlayActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            // A total of 0 would make the division below yield a non-number, so that update is
            // skipped. Otherwise 512000 of 2048000 bytes gives 25.
            if (totalBytes == 0) {
                return;
            }
            int progress = (int)(soFarBytes / (1.0f * totalBytes)  * 100f);
            VideoPlayActivity activity = activityRef.get();
            if (activity != null) {
                activity.updateProgressText(progress);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // Only the overlay is hidden on error; no message is shown and nothing is applied.
            super.error(task, e);
            VideoPlayActivity activity = activityRef.get();
            if (activity != null) {
                activity.hideProgress();
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // After completion, applyCachedVideo applies the file for the current setType.
            super.completed(task);
            VideoPlayActivity activity = activityRef.get();
            if (activity != null) {
                activity.applyCachedVideo();
            }
        }
    }
}
