/*
 * Shows a two-column staggered grid of videos backed by a DDList whose concrete kind is chosen by
 * the list-type argument. getLayoutResId registers two observers with the shared ObserverCenter,
 * reads the arguments and builds the list before returning the layout; initViews then wires the
 * pull-to-refresh, the quick-top button, the adapter and a scroll listener. Loaded data comes back
 * through listDataObserver, which ignores other lists by id and switches the loading view, the
 * failed view and the adapter. Tapping an item puts the list in the app attribute "video_list" and
 * opens VideoPlayActivity for a result. That result is used to rebind the header rows and move the
 * grid.
 */
package com.soldaren.ui.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.melnodex.duonewslib.base.BaseFragment;
import com.melnodex.hiwallpaper.R;
import com.soldaren.core.callback.ListDataObserver;
import com.soldaren.core.callback.OnVideoRefreshListener;
import com.soldaren.core.data.DataManager;
import com.soldaren.core.observer.EventType;
import com.soldaren.core.observer.ObserverCenter;
import com.soldaren.base.log.AppLog;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.RingData;
import com.soldaren.mod.list.FollowList;
import com.soldaren.mod.list.RemoteVideoList;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.mine.UserMainPageActivity;
import com.soldaren.ui.video.adapter.VideoListAdapter;
import com.soldaren.util.DisplayUtils;
import com.soldaren.util.HttpRequestUtils;
import com.soldaren.util.PrefsManager;
import com.soldaren.util.widget.ToastUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VideoHomeFragment extends BaseFragment {
	/**
	 * Passed to startActivityForResult in showVideoPlayer and checked again in onActivityResult,
	 * so the two must stay in step.
	 */
	private final int REQUEST_CODE_PLAY = 5;

	/**
	 * Key written by newInstanceForType and read by readArguments.
	 */
	public static final String ARG_LIST_TYPE = "list_type";

	/**
	 * These values pick the list built in initList and the "from" label in getListFromName;
	 * TYPE_SEARCH has no branch in initList, so it gets the default home list but the label
	 * "search".
	 */
	public static final String TYPE_COMMON = "common";
	public static final String TYPE_ADMIN = "admin";
	public static final String TYPE_ADMIN_HOT_NEW = "admin_hot_new";
	public static final String TYPE_FOLLOW = "follow";
	public static final String TYPE_FAVORITE = "favorite";
	public static final String TYPE_CALL_SHOW = "call_show";
	public static final String TYPE_WALLPAPER = "wallpaper";
	public static final String TYPE_RINGTONE = "ringtone";
	public static final String TYPE_SEARCH = "search";

	//region SourceOnlyMarker
	@Retention(RetentionPolicy.SOURCE)
	@StringDef(value = {TYPE_COMMON, TYPE_ADMIN, TYPE_ADMIN_HOT_NEW, TYPE_CALL_SHOW, TYPE_FAVORITE,
			TYPE_FOLLOW, TYPE_SEARCH, TYPE_WALLPAPER, TYPE_RINGTONE})
	@interface SourceOnlyMarker {
	}
	//endregion

	@SuppressWarnings("WeakerAccess")
	protected RecyclerView recyclerView;
	private StaggeredGridLayoutManager layoutManager;
	private SwipeRefreshLayout refreshLayout;
	protected VideoListAdapter adapter;
	private View loadingView;
	private ImageView quickTopView;
	private View failedView;
	private ViewStub failedViewStub;

	/**
	 * Shared with the adapter and, through the app attribute, with the player; setList can inject
	 * one, and initList keeps any list already set.
	 */
	protected DDList list;

	/**
	 * Consumed once in listDataObserver: on a successful update it is cleared and the grid is
	 * moved to the top.
	 */
	protected boolean scrollToTop = false;

	@SourceOnlyMarker
	protected String listType = TYPE_COMMON;

	/**
	 * 根据类型构造Fragment
	 * 尽量采用此种方式
	 *
	 * @param type 要加载的类型
	 * @return Fragment
	 */
	@NonNull
	public static VideoHomeFragment newInstanceForType(@SourceOnlyMarker String type) {
		// Example: newInstanceForType(TYPE_FAVORITE) stores "favorite" under "list_type", so
		// initList later builds the current user's favourites list.
		Bundle args = new Bundle();
		args.putString(ARG_LIST_TYPE, type);
		return newInstance(args);
	}

	/**
	 * 根据参数构造Fragment
	 *
	 * @param bundle 参数
	 * @return Fragment
	 */
	@NonNull
	public static VideoHomeFragment newInstance(Bundle bundle) {
		// With a null bundle no arguments are set, so readArguments leaves listType at
		// TYPE_COMMON.
		VideoHomeFragment fragment = new VideoHomeFragment();
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	/**
	 * Besides returning the layout this sets up state: readArguments must run before initList
	 * because initList branches on listType, and initViews later hands the resulting list to the
	 * adapter.
	 */
	@Override
	protected int getLayoutResId() {
		// 注册观察者
		ObserverCenter.getInstance().attach(EventType.OBSERVER_LIST_DATA, listDataObserver);
		// Both observers are detached in onDestroyView, so each attach here is paired with one
		// detach.
		ObserverCenter.getInstance().attach(EventType.OBSERVER_VIDEO_REFRESH, videoRefreshObserver);

		// 读取参数
		readArguments();

		// 初始化列表
		initList();

		// 设置布局
		return R.layout.fragment_video_home;
	}

	/**
	 * 读取传递过来的参数
	 */
	private void readArguments() {
		// Without arguments, or without the key, listType stays or falls back to TYPE_COMMON.
		Bundle args = getArguments();
		if (args != null) {
			//noinspection ResourceType
			listType = args.getString(ARG_LIST_TYPE, TYPE_COMMON);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// adapter is null until initViews has run, hence the check.
		if (adapter != null) {
			adapter.onResume();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adapter != null) {
			adapter.onDestroy();
		}
		// Detaching here stops updates from reaching views that no longer exist.
		ObserverCenter.getInstance().detach(EventType.OBSERVER_LIST_DATA, listDataObserver);
		ObserverCenter.getInstance().detach(EventType.OBSERVER_VIDEO_REFRESH, videoRefreshObserver);
	}

	/**
	 * 设置列表
	 */
	protected void initList() {
		// Builds only when no list exists. Admin, admin-hot, call-show, wallpaper, ringtone and
		// home lists get a cache timeout of 10 * 60 * 1000 = 600,000 ms (ten minutes); follow and
		// favourite lists get none and are keyed by the current user's uid.
		if (list == null) {
			if (TYPE_ADMIN.equals(listType)) {
				// 工作室列表
				list = new RemoteVideoList(ListType.LIST_TYPE.list_admin_video, "admin_video_list", true);
				((RemoteVideoList) list).setCacheTimeout(10 * 60 * 1000L);
			} else if (TYPE_ADMIN_HOT_NEW.equals(listType)) {
				// 工作室的热点信息
				list = new RemoteVideoList(ListType.LIST_TYPE.list_admin_hot_video, "admin_video_hot_list", true);
				((RemoteVideoList) list).setCacheTimeout(10 * 60 * 1000L);
			} else if (TYPE_FOLLOW.equals(listType)) {
				// 关注的人员列表
				list = new FollowList(DataManager.getInstance().getUserInfo().getUid(), FollowList.FollowListType.video);
			} else if (TYPE_FAVORITE.equals(listType)) {
				// 收藏列表
				list = new RemoteVideoList(ListType.LIST_TYPE.list_user_video_fav, DataManager.getInstance().getUserInfo().getUid(), false);
			} else if (TYPE_CALL_SHOW.equals(listType)) {
				// 来电秀列表
				boolean isFilterOn = PrefsManager.getInstance().getBoolean("video_watch_filter");
				// Both preference flags are read again each time a list is built and passed as
				// duplicate filter first, then watch filter.
				boolean isDuplicateFilterOn = PrefsManager.getInstance().getBoolean("video_duplicate_filter");
				list = new RemoteVideoList(ListType.LIST_TYPE.list_call_show_video, "call_show_list", true, isDuplicateFilterOn, isFilterOn);
				((RemoteVideoList) list).setCacheTimeout(10 * 60 * 1000L);
			} else if (TYPE_WALLPAPER.equals(listType)) {
				// 动态壁纸列表
				boolean isFilterOn = PrefsManager.getInstance().getBoolean("video_watch_filter");
				boolean isDuplicateFilterOn = PrefsManager.getInstance().getBoolean("video_duplicate_filter");
				list = new RemoteVideoList(ListType.LIST_TYPE.list_wallpaper_video, "video_wallpaper", true, isDuplicateFilterOn, isFilterOn);
				((RemoteVideoList) list).setCacheTimeout(10 * 60 * 1000L);
			} else if (TYPE_RINGTONE.equals(listType)) {
				// 铃声列表
				boolean isFilterOn = PrefsManager.getInstance().getBoolean("video_watch_filter");
				boolean isDuplicateFilterOn = PrefsManager.getInstance().getBoolean("video_duplicate_filter");
				list = new RemoteVideoList(ListType.LIST_TYPE.list_ringtone_video, "video_ringtone", true, isDuplicateFilterOn, isFilterOn);
				((RemoteVideoList) list).setCacheTimeout(10 * 60 * 1000L);
			} else {
				// (默认)首页视频
				boolean isFilterOn = PrefsManager.getInstance().getBoolean("video_watch_filter");
				boolean isDuplicateFilterOn = PrefsManager.getInstance().getBoolean("video_duplicate_filter");
				list = new RemoteVideoList(ListType.LIST_TYPE.list_video_home, "video_home_list", true, isDuplicateFilterOn, isFilterOn);
				((RemoteVideoList) list).setCacheTimeout(10 * 60 * 1000L);
			}
		}
	}

	@Override
	protected void initViews() {
		refreshLayout = findView(R.id.fragment_video_home_srl);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Skips the reload while a fetch is running; the spinner is turned off by
				// listDataObserver on the next update.
				if (list == null || list.isRetrieving()) {
					return;
				}
				list.reloadData();
			}
		});
		loadingView = findView(R.id.list_loading_view);
		quickTopView = findView(R.id.quick_top);
		quickTopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToTopAndRefresh();
			}
		});

		failedViewStub = findView(R.id.failed_view_stub);

		// The adapter gets the same list instance, so changes to list, like del, must be followed
		// by adapter notifications.
		adapter = new VideoListAdapter(getContext(), list, DisplayUtils.getScreenWidth());
		adapter.setClickListener(new VideoListAdapter.ClickListener() {
			@Override
			public void onItemClick(int position) {
				showVideoPlayer(position);
			}

			@Override
			public void onUserClick(int position) {
			}

			@Override
			public void onDeleteClick(int position) {
				final int removePos = position;
				// The clicked row is read as RingData; removePos is captured so the async callback
				// deletes the same index.
				final RingData ringData = (RingData) list.get(position);
				if (ringData != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.a("确定删除该视频吗？")
							.b("视频：" + ringData.name + "\n用户：" + ringData.artist)
							.a("删除", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									// The local entry is removed only after the server confirms
									// the delete by rid, keeping list and grid aligned; a failure
									// just shows the code and message.
									HttpRequestUtils.request("delvideo", "&rid=" + ringData.rid, new HttpRequestUtils.HttpCallback() {
										@Override
										public void onSuccess(String s) {
											list.del(removePos);
											adapter.onItemRemoved(removePos);
											ToastUtils.showToast("删除成功");
										}

										@Override
										public void onFailure(String code, String s) {
											ToastUtils.showToast("删除失败：" + code + ", " + s);
										}
									});
								}
							}).b().show();
				}
			}

			@Override
			public void onRetry() {
				retry();
			}
		});

		recyclerView = findView(R.id.fragment_video_home_rv);
		// Two vertical columns.
		layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		layoutManager.f(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.a(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				layoutManager.k();
				int[] firstVisiblePositions = layoutManager.a((int[]) null);
				// The quick-top button is shown when the first entry of the returned array is
				// above 20 (e.g. 21) and hidden at 20 or below or for an empty array; the
				// visibility checks avoid redundant changes.
				if (firstVisiblePositions != null && firstVisiblePositions.length > 0 && firstVisiblePositions[0] > 20) {
					if (quickTopView.getVisibility() == View.GONE) {
						quickTopView.setVisibility(View.VISIBLE);
					}
				} else {
					if (quickTopView.getVisibility() == View.VISIBLE) {
						quickTopView.setVisibility(View.GONE);
					}
				}
			}
		});

	}

	/**
	 * 打开用户主页
	 *
	 * @param position 列表中index
	 */
	private void openUserPage(int position) {
		// Out-of-range positions are ignored; the opened page receives the item's uid as "tuid"
		// and "video_first" set to true.
		if (position < 0 || position >= list.size()) {
			return;
		}
		RingData ringData = (RingData) list.get(position);
		if (ringData != null) {
			Intent intent = new Intent(activity, UserMainPageActivity.class);
			intent.putExtra("tuid", ringData.uid);
			intent.putExtra("video_first", true);
			activity.startActivity(intent);
		}
	}

	/**
	 * 展示视频播放窗口
	 *
	 * @param position 位置
	 */
	private void showVideoPlayer(int position) {
		Intent intent = new Intent(getContext(), VideoPlayActivity.class);
		// The list goes through an app-wide attribute rather than the intent; the intent carries
		// only the start position and the source label.
		RingDDApp.getInstance().putAttribute("video_list", list);
		intent.putExtra("select_pos", position);
		intent.putExtra("from", getListFromName());
		startActivityForResult(intent, REQUEST_CODE_PLAY);
	}

	protected String getListFromName() {
		// "home_list" covers TYPE_COMMON and any type without its own label.
		String from = "home_list";
		if (TYPE_ADMIN.equals(listType)) {
			from = "admin_video_list";
		} else if (TYPE_FOLLOW.equals(listType)) {
			from = "follow_video_list";
		} else if (TYPE_FAVORITE.equals(listType)) {
			from = "fav_video_channel";
		} else if (TYPE_CALL_SHOW.equals(listType)) {
			from = "call_show_list";
		} else if (TYPE_ADMIN_HOT_NEW.equals(listType)) {
			from = "admin_hot_new_list";
		} else if (TYPE_SEARCH.equals(listType)) {
			from = "search";
		} else if (TYPE_WALLPAPER.equals(listType)) {
			from = "wallpaper";
		} else if (TYPE_RINGTONE.equals(listType)) {
			from = "video_ringtone";
		}
		return from;
	}

	@Override
	protected void loadDataWhenInvisible() {
		// The loading view covers only an empty list, so a refresh with items keeps the grid
		// visible; retrieveData is called only while the list reports more data.
		if (list.size() == 0) {
			showLoading();
		}
		if (list.hasMoreData()) {
			list.retrieveData();
		}
	}

	private void showFailedView() {
		// The stub is inflated at most once; later calls reuse failedView. Its click handler
		// reloads and hides it again.
		if (failedView == null) {
			View parent = failedViewStub.inflate();
			failedView = parent.findViewById(R.id.list_failed_view);
			failedView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadDataWhenInvisible();
					failedView.setVisibility(View.GONE);
				}
			});
		}

		if (failedView != null && failedView.getVisibility() == View.GONE) {
			failedView.setVisibility(View.VISIBLE);
		}
	}

	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	private void retry() {
		loadDataWhenInvisible();
	}

	// 刷新数据回调
	private OnVideoRefreshListener videoRefreshObserver = new OnVideoRefreshListener() {
		@Override
		public void onVideoRefresh() {
			scrollToTopAndRefresh();
		}
	};

	private ListDataObserver listDataObserver = new ListDataObserver() {
		@Override
		public void onDataUpdate(final DDList list, final int operation) {
			// The spinner is stopped for an update from any list, before the id check below.
			if ((list == null) || VideoHomeFragment.this.list == null) {
				return;
			}

			if (refreshLayout != null) {
				refreshLayout.setRefreshing(false);
			}

			// ObserverCenter is shared by every list, so updates for other list ids are dropped
			// here.
			if (!list.getListId().equals(VideoHomeFragment.this.list.getListId())) {
				return;
			}

			AppLog.log(TAG, "onDataUpdate in, id:" + VideoHomeFragment.this.list.getListId());
			// Operations 0, 5 and 6 hide loading, refresh the adapter and do a pending scroll to
			// top; 1 also refreshes but shows the failed view; 2 and 4 toast and refresh; any
			// other value, such as 3, is ignored.
			switch (operation) {
				case 0:
				case 5:
				case 6:
					hideLoading();
					if (VideoHomeFragment.this.adapter != null) {
						adapter.updateList();
					}

					if (VideoHomeFragment.this.scrollToTop) {
						VideoHomeFragment.this.scrollToTop = false;
						if (recyclerView != null) {
							recyclerView.e(0);
						}
					}
					break;
				case 1:
					AppLog.log(TAG, "show failed now. listid:" + list.getListId());
					if (VideoHomeFragment.this.adapter != null) {
						adapter.updateList();
					}

					hideLoading();
					showFailedView();
					break;
				case 2:
				case 4:
					ToastUtils.showToast("获取失败");
					if (VideoHomeFragment.this.adapter != null) {
						adapter.updateList();
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
								 final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on this request code with result code 6 and data; a missing "select_pos" gives
		// 0.
		if (requestCode == REQUEST_CODE_PLAY && resultCode == 6 && data != null) {
			int index = data.getIntExtra("select_pos", 0);
			// 更新一下状态
			int headerCount = adapter.getHeaderCount();
			adapter.notifyItemRangeChanged(0, headerCount, 1);
			// The returned index is shifted by the adapter's offset: index 7 with offset 2 targets
			// position 9.
			recyclerView.c(index + adapter.getPositionOffset(index));
		}
	}

	/**
	 * Only has effect when called before getLayoutResId, since initList builds its own list only
	 * while this field is null.
	 */
	public void setList(RemoteVideoList list) {
		this.list = list;
	}

	public void scrollToTopAndRefresh() {
		if (isDetached()) {
			return;
		}

		//确定第一次加载已经完成了，再允许刷新
		if (!viewCreated || !userVisible || !firstLoaded) {
			return;
		}

		// 第一次加载的时候，adapter还没有设置，所以需要做判断
		if (adapter == null || list == null || refreshLayout == null) {
			return;
		}

		if (quickTopView != null && quickTopView.getVisibility() == View.VISIBLE) {
			quickTopView.setVisibility(View.GONE);
		}

		// Scroll reset, spinner and reload happen together; listDataObserver stops the spinner
		// when data comes back.
		resetScrollPosition();
		refreshLayout.setRefreshing(true);
		list.reloadData();
	}

	protected void resetScrollPosition() {
		// Does nothing until initViews has created the layout manager.
		if (layoutManager != null) {
			layoutManager.e(0);
		}
	}
}
