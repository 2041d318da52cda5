/*
 * Shows one of four user lists (supported originals, collected images, collected videos, made
 * videos) in a three-column grid, picked by an int stored in the fragment arguments. getList reads
 * that int, picks the list and the title, and sets mListType, which getAdapter, initViews and
 * every click handler then read. initViews builds the layout, the empty view and multi-select, and
 * subscribes to the two praise-count events; onDestroyView releases the adapter and multi-select
 * state and unsubscribes. A tap opens the detail screen, and a long press opens a bottom popup to
 * delete, download, or add to or remove from the auto-change list. Edit mode is driven by
 * MultiSelectManage, and batch deletes go through CollectManager or UserMadeList.
 */
package com.soldaren.wallpaper.user.collect;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaren.common.download.DownloadManager;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.statistics.BaseUmengEvent;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.ui.view.recycler.CommonAdapterGridItemDecoration;
import com.soldaren.common.ui.view.recycler.FixGridLayoutManager;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.list.PageListIds;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.AutoChangeImageList;
import com.soldaren.wallpaper.list.AutoChangeLiveWallpaperList;
import com.soldaren.wallpaper.list.UserMadeList;
import com.soldaren.wallpaper.list.WallpaperList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.manager.CollectManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.detail.WpDetailActivity;
import com.soldaren.wallpaper.ui.main.ImageHomeFragment;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.ui.main.VideoHomeFragment;
import com.soldaren.wallpaper.ui.original.OriginActivity;
import com.soldaren.wallpaper.user.mulitselect.MultiSelectManage;
import com.soldaren.wallpaper.user.mulitselect.MultiSelectView;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.SlideLanSongUtils;
import com.soldaren.wallpaper.view.CustomEmptyView;
import com.soldaren.wallpaper.view.popup.BottomPopupWindow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 我的收藏或者我制作的视频列表的fragment
 */
public class UserMediaFragment extends BaseListFragment<MelnodexList, UserMediaAdapter> implements Observer {
	public static final int LIST_TYPE_ORIGIN = 101;     		// 查看我支持过的原创
	public static final int LIST_TYPE_IMAGE = 102;      		// 查看我的收藏图片
	public static final int LIST_TYPE_VIDEO = 103;      		// 查看我的收藏视频
	public static final int LIST_TYPE_MADE = 104;       		// 查看我制作的视频

	/**
	 * Marker for parameters that take one of the LIST_TYPE_* values; SOURCE retention drops it
	 * from the class file, and nothing here checks the value range.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface ListType {}

	/**
	 * Bundle key written by newInstance and read back in getList.
	 */
	private static final String KEY_LIST_TYPE = "key_list_type";

	/**
	 * Image is the default only until getList runs; if there are no arguments it stays image,
	 * otherwise it is replaced by the stored type.
	 */
	private int mListType = LIST_TYPE_IMAGE;
	/**
	 * Set in getList from the list type and passed to both click-logging calls in onClick.
	 */
	private String mListTitle;
	private MultiSelectView mBatchSelectView;
	/**
	 * Created only when mList is a WallpaperList and cleared in onDestroyView, which is why every
	 * use is null-checked.
	 */
	private MultiSelectManage mMultiSelectManage;
    private OnEditModeChangeListener mListener;

	public interface OnEditModeChangeListener {
		void onEditModeChange(boolean isEdit);
	}

	/**
	 * Stores the type in the arguments rather than a field so getList can read it back through
	 * getArguments.
	 */
	public static UserMediaFragment newInstance(@ListType int listType) {
		Bundle args = new Bundle();
		args.putInt(KEY_LIST_TYPE, listType);
		UserMediaFragment fragment = new UserMediaFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Returns true only when edit mode was active and has now been left, so the caller can tell
	 * whether the call did anything.
	 */
	public boolean exitEditMode() {
		if (mMultiSelectManage != null && mMultiSelectManage.isEditMode()) {
			mMultiSelectManage.exitEditMode();
			return true;
		}
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.wallpaperdd_fragment_user_collect;
	}

	@Override
	protected void initViews() {
		super.initViews();
		// 12dp of side padding on the list, combined with the 6dp item spacing below.
		int padding = (int) DensityUtils.dp2px(12);
		mListRv.setPadding(padding, 0, padding, 0);
		// 设置布局为三列的格子布局
		setLayoutManager(new FixGridLayoutManager(mActivity, 3));
		addItemDecoration(new CommonAdapterGridItemDecoration(CommonUtils.dip2px(6), CommonUtils.dip2px(6)));
		// Only the made and origin lists get a blank 10dp header view above the grid.
		if (mListType == LIST_TYPE_MADE || mListType == LIST_TYPE_ORIGIN) {
			View view = new View(mActivity);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtils.dp2px(10)));
			// mAdapter must already exist by this point, so it has to be created during
			// super.initViews.
			mAdapter.addHeaderView(view);
		}
		initEmptyView();
		// Needs mView for the batch view and mAdapter for the select listener, so it runs after
		// super.initViews.
		initMultiSelect();
		mAdapter.setCallBack(adapterCallBack);
		// Both subscriptions are undone in onDestroyView; update then filters on the same two
		// event names.
		EventManager.getInstance().registerEvent("event_pic_addpraisenum", this);
		EventManager.getInstance().registerEvent("event_video_addpraisenum", this);
	}

    /**
     * 下载状态改变
     */
    public void notifyDownloadStatus() {
        if (mAdapter != null) {
            mAdapter.notifyDownloadStatus();
        }
    }

	@Override
	public void onDestroyView() {
		// The adapter and multi-select are released before super.onDestroyView. mMultiSelectManage
		// is nulled so that late callbacks fall through their null checks.
		if (mAdapter != null) {
			mAdapter.onDestroy();
		}
		if (mMultiSelectManage != null) {
			mMultiSelectManage.onDestroy();
			mMultiSelectManage = null;
		}
		super.onDestroyView();
        mBatchSelectView = null;
		EventManager.getInstance().unregisterEvent("event_pic_addpraisenum", this);
		EventManager.getInstance().unregisterEvent("event_video_addpraisenum", this);
	}

	/**
	 * Enters or leaves edit mode with the item count to select from. Image and video use the
	 * CollectManager size, made uses the list size only when it is a UserMadeList, and origin
	 * never enters edit mode.
	 */
	public void onEditBtnClick() {
		if (mMultiSelectManage != null) {
			if (mListType == LIST_TYPE_VIDEO) {
				mMultiSelectManage.switchEditMode(CollectManager.VIDEO.getSize());
			} else if (mListType == LIST_TYPE_IMAGE) {
				mMultiSelectManage.switchEditMode(CollectManager.PIC.getSize());
			} else if (mListType == LIST_TYPE_MADE) {
				if (mList instanceof UserMadeList) {
					mMultiSelectManage.switchEditMode(mList.getListSize());
				}
			}
		}
	}

    public void setOnEditModeChangeListener(OnEditModeChangeListener listener) {
		mListener = listener;
    }

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads download state on every resume, so items show downloads that changed while the
		// fragment was hidden.
		if (mAdapter != null) {
			mAdapter.notifyDownloadStatus();
		}
	}

	@Override
	protected void onSuccessRetrieveData(boolean isRefresh) {
		// Lets multi-select take in the newly loaded page before the base class handles the
		// result.
		if (mMultiSelectManage != null) {
			mMultiSelectManage.loadMoreData();
		}
		super.onSuccessRetrieveData(isRefresh);
	}

	@SuppressLint("NotifyDataSetChanged")
	@Override
	public void update(Observable o, EventInfo arg) {
		if (arg == null) {
			return;
		}
		if (mListType == LIST_TYPE_IMAGE || mListType == LIST_TYPE_VIDEO) {
			if ("event_pic_addpraisenum".equalsIgnoreCase(arg.getEventName())
				|| "event_video_addpraisenum".equalsIgnoreCase(arg.getEventName())) {
				if (mAdapter != null) {
					// Redraws the whole grid and then calls onListUpdate with offset 0.
					mAdapter.notifyDataSetChanged();
					onListUpdate(mList, 0);
				}
			}
		}
	}

	/**
	 * Tip text depends on the type; the final else covers the made list and any unexpected value.
	 */
	private void initEmptyView() {
		CustomEmptyView emptyView = (CustomEmptyView) View.inflate(mActivity, R.layout.wallpaperdd_common_empty_view, null);
		if (mListType == LIST_TYPE_ORIGIN) {
			emptyView.setEmptyTip("您还没有支持过原创哦，去看看吧~");
		} else if (mListType == LIST_TYPE_VIDEO) {
			emptyView.setEmptyTip("您还没有收藏视频哦，快去挑选吧~");
		} else if (mListType == LIST_TYPE_IMAGE){
			emptyView.setEmptyTip("您还没有收藏图片哦，快去挑选吧~");
		} else {
			emptyView.setEmptyTip("您还没有制作视频，快去制作吧~");
		}
		String tip = (mListType == LIST_TYPE_MADE) ? "去制作" : "去挑选";
		emptyView.setEmptyClickListener(tip, v -> {
			// The click can arrive after the activity is gone, so nothing is started then.
			if (ActivityUtils.isDestroy(mActivity)) {
				return;
			}
			if (mListType == LIST_TYPE_ORIGIN) {
				OriginActivity.start(mActivity);
				// Opens the originals screen and closes the current activity.
				mActivity.finish();
			} else if (mListType == LIST_TYPE_VIDEO) {
				// Only acts if a MainActivity instance exists. It is brought up, switched to
				// bottom tab index 1, and the hot video tab is chosen when that tab holds a
				// VideoHomeFragment.
				MainActivity mainActivity = MainActivity.getInstance();
				if (mainActivity != null) {
					MainActivity.start(mActivity, null);
					Fragment fragment = mainActivity.changeBottom(1);
					if (fragment instanceof VideoHomeFragment) {
						((VideoHomeFragment)fragment).changeTab(PageListIds.LID_VIDEO_LIST_HOT);
					}
				}
			} else if (mListType == LIST_TYPE_IMAGE) {
				// Same as the video branch, but with bottom tab index 2 and the hot image tab of
				// an ImageHomeFragment.
				MainActivity mainActivity = MainActivity.getInstance();
				if (mainActivity != null) {
					MainActivity.start(mActivity, null);
					Fragment fragment = mainActivity.changeBottom(2);
					if (fragment instanceof ImageHomeFragment) {
						((ImageHomeFragment)fragment).changeTab(PageListIds.LID_IMAGE_LIST_HOT);
					}
				}
			} else if (mListType == LIST_TYPE_MADE) {
				// Inside the lambda, this is the fragment, which is handed to the ready listener.
				SlideLanSongUtils.Ins.checkAETempReady(mActivity, new SlideProxyReadyListener(this));
			}
		});
		setEmptyView(emptyView);
	}

	@Override
	protected boolean isCanRefresh() {
		return false;
	}

	@Override
	protected boolean isCanLoadMore() {
		return true;
	}

	@Override
	protected IAdapterNativeAd getAdapterNativeAd() {
		return null;
	}

	@Override
	protected UserMediaAdapter getAdapter() {
		return new UserMediaAdapter(mActivity, mList, mListType);
	}

	/**
	 * Sets mListType and mListTitle as side effects. Any type other than origin, video or image
	 * falls to the made list.
	 */
	@Override
	protected MelnodexList getList() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			mListType = arguments.getInt(KEY_LIST_TYPE);
		}
		if (mListType == LIST_TYPE_ORIGIN) {
			mListTitle = "我支持的原创";
			return WallpaperListManager.getInstance().getWallpaperList(WallpaperListManager.LID_USER_SUPPORT_ORIGIN_LIST);
		} else if (mListType == LIST_TYPE_VIDEO) {
			mListTitle = "我的视频桌面";
			return WallpaperListManager.getInstance().getWallpaperList(WallpaperListManager.LID_USER_LIVEWALLPAPER_LIST);
		} else if (mListType == LIST_TYPE_IMAGE) {
			mListTitle = "我的图片";
			return WallpaperListManager.getInstance().getWallpaperList(WallpaperListManager.LID_USER_IMAGE_LIST);
		} else {
			mListTitle = "我制作的视频";
			return WallpaperListManager.getInstance().getWallpaperList(WallpaperListManager.LID_USER_MADE_LIST);
		}
	}

	/**
	 * Single adapter callback. Taps, long presses and edit-mode taps all come back here with the
	 * item, its TempData and its adapter position.
	 */
	private final UserMediaAdapter.CallBack adapterCallBack = new UserMediaAdapter.CallBack() {
		@Override
		public void onAddCurrentUse(BaseData data, UserMediaAdapter.TempData tempData, int position) {
			addCurrentUse(data, tempData, position);
		}

		@Override
		public void onLongClick(BaseData data, UserMediaAdapter.TempData tempData, int position) {
			// Builds a fresh popup on each long press. Delete is hidden for supported originals;
			// the second action depends on the data type and download state.
			View view = View.inflate(mActivity, R.layout.wallpaperdd_userlivewallpaper_settings_dialog,  null);
            BottomPopupWindow popupWindow = new BottomPopupWindow.Builder(mActivity)
                    .setContentView(view)
                    .build();
			TextView deleteTv = (TextView) view.findViewById(R.id.delete_tv);
			if (mListType == LIST_TYPE_ORIGIN) {
                deleteTv.setVisibility(View.GONE);
            } else {
                deleteTv.setVisibility(View.VISIBLE);
                deleteTv.setOnClickListener(view1 -> {
                    deleteItem(data, position);
                    popupWindow.dismiss();
                });
            }
			TextView addCurrentUseTv = (TextView) view.findViewById(R.id.add_current_tv);
			// "Downloaded" means the file at tempData.localPath exists. This and the current-use
			// membership are read once when the popup opens, and the click acts on that snapshot.
			boolean isDownloaded = FileUtils.fileExists(tempData.localPath);
			// Which auto-change list to check is chosen by data type: VideoData uses the live
			// wallpaper list and WallpaperData the image list. Any other type hides the action.
			AutoChangeLiveWallpaperList videoList = null;
			AutoChangeImageList imageList = null;
			if (data instanceof VideoData) {
			    videoList = (AutoChangeLiveWallpaperList) WallpaperListManager.getInstance().getWallpaperList(WallpaperListManager.LID_AUTO_CHANGE_LIVE_WALLPAPER_LIST);
            } else if (data instanceof WallpaperData) {
			    imageList = (AutoChangeImageList) WallpaperListManager.getInstance().getWallpaperList(WallpaperListManager.LID_AUTO_CHANGE_IMAGE_LIST);
            }
			if (videoList != null) {
				addCurrentUseTv.setVisibility(View.VISIBLE);
				boolean isCurrentUse = videoList.indexOf(data) >= 0;
				// The label follows download first, then membership. For example, a downloaded
				// video already in the list shows the cancel text, and an undownloaded one always
				// shows download.
				addCurrentUseTv.setText(!isDownloaded ? "下载" : isCurrentUse ? "取消当前使用" : "添加到当前使用");
                boolean finalIsCurrentUse = isCurrentUse;
                // The click acts on the state captured when the popup was built: download through
                // the adapter, remove, or add.
                addCurrentUseTv.setOnClickListener(view12 -> {
					popupWindow.dismiss();
					if (!isDownloaded) {
						if (mAdapter != null) {
							mAdapter.downMedia(data, position);
						}
					} else if (finalIsCurrentUse) {
						removeCurrentUse(data, position);
					} else {
						addCurrentUse(data, tempData, position);
					}
				});
			} else if (imageList != null) {
				addCurrentUseTv.setVisibility(View.VISIBLE);
                boolean isCurrentUse = imageList.indexOf(data) >= 0;
                addCurrentUseTv.setText(!isDownloaded ? "下载" : isCurrentUse ? "取消当前使用" : "添加到当前使用");
                boolean finalIsCurrentUse = isCurrentUse;
                addCurrentUseTv.setOnClickListener(view12 -> {
					popupWindow.dismiss();
					if (!isDownloaded) {
						if (mAdapter != null) {
							mAdapter.downMedia(data, position);
						}
					} else if (finalIsCurrentUse) {
						removeCurrentUse(data, position);
					} else {
						addCurrentUse(data, tempData, position);
					}
				});
            } else {
				addCurrentUseTv.setVisibility(View.GONE);
			}
			View cancelTv = view.findViewById(R.id.cancel_tv);
			// Cancel only closes the popup.
			cancelTv.setOnClickListener(v -> popupWindow.dismiss());
			popupWindow.show();
		}

		@Override
		public void onClick(BaseData data, UserMediaAdapter.TempData tempData, int position) {
			// Only the image and origin lists log an extra statistics event; every list logs the
			// title through both the Umeng helper and the data manager.
			if (mListType == LIST_TYPE_IMAGE) {
				// 我的收藏
				StatisticsHelper.onEvent(mActivity, "CLICKPIC_IN_LIST_MINE");
			} else if (mListType == LIST_TYPE_ORIGIN) {
				// 我支持的原创
				StatisticsHelper.onEvent(mActivity, "EVENT_CLICK_MY_SUPPORT_ORIGIN_LIST");
			}
			BaseUmengEvent.logClickListItem(mListTitle);
			// The request is queued with no callback passed, so its result is not handled here.
			AppDepend.Ins.provideDataManager().logClickListItem(mListTitle).enqueue(null);
			if (mList != null) {
				// The detail screen gets the list ID and position and finds the item from those.
				WpDetailActivity.start(mActivity, mList.getListID() ,position);
			}
		}

		@Override
		public void onEditModeClick(BaseData data, UserMediaAdapter.TempData tempData, int position) {
			// Selection is keyed by the item's data id, not its position.
			if (mMultiSelectManage != null && data != null) {
				mMultiSelectManage.itemSelect(data.getDataid());
			}
		}
	};

	/**
	 * Asks first, then removes. Items with a positive data id are collected items: they leave
	 * CollectManager and have their pending download cancelled using a key built from url and id.
	 * Other items are removed by position only when the list is a UserMadeList.
	 */
	private void deleteItem(BaseData data, int position) {
		if (data == null) {
			return;
		}
		new DDAlertDialog.Builder(mActivity)
				.setTitle("提示")
				.setMessage("确认要移除吗？")
				.setLeftButton("确定", dialog -> {
					if (data instanceof WallpaperData) {
						if (data.getDataid() > 0) {
							CollectManager.PIC.remove(Integer.valueOf(data.getDataid()), true);
							String key = CommonUtils.generateDatabaseDownCacheKey(((WallpaperData)data).url, data.getDataid());
							DownloadManager.getInstance().cancelDownload(key);
						} else if (mList instanceof UserMadeList) {
							((UserMadeList)mList).remove(position);
						}
						// The list state is refreshed before the adapter animates the removal at
						// the same position.
						onListUpdate(mList, 0);
						if (mAdapter != null) {
							mAdapter.notifyDataItemRemoved(position);
						}
					} else if (data instanceof VideoData) {
						if (data.getDataid() > 0) {
							CollectManager.VIDEO.remove(Integer.valueOf(data.getDataid()), true);
							String key = CommonUtils.generateDatabaseDownCacheKey(((VideoData)data).url, data.getDataid());
							DownloadManager.getInstance().cancelDownload(key);
						} else if (mList instanceof UserMadeList) {
							((UserMadeList)mList).remove(position);
						}
						onListUpdate(mList, 0);
						if (mAdapter != null) {
							mAdapter.notifyDataItemRemoved(position);
						}
					}
					dialog.dismiss();
				})
				.setRightButton("取消", null)
				.show();
	}

	/**
	 * Refuses when the local file is missing or the item is already in the target list, telling
	 * the user with a toast. Otherwise it appends to the auto-change list for its data type and
	 * refreshes that item's current-use marker.
	 */
	private void addCurrentUse(BaseData data, UserMediaAdapter.TempData tempData, int position) {
		if (data == null || tempData == null) {
			return;
		}
		// 下载未完成，不应该设置当前使用
		if (FileUtils.fileExists(tempData.localPath) == false) {
			ToastUtils.showShort("下载后才能添加到当前使用哦~");
			return;
		}
		// 添加到当前使用页面
		if (data instanceof VideoData) {
			// Looked up again on each call, and cast to the concrete list type needed for indexOf
			// and addData.
			AutoChangeLiveWallpaperList autoChangeVideoList = (AutoChangeLiveWallpaperList) WallpaperListManager.getInstance()
					.getWallpaperList(WallpaperListManager.LID_AUTO_CHANGE_LIVE_WALLPAPER_LIST);
			if (autoChangeVideoList.indexOf(data) >= 0) {
				ToastUtils.showShort("已经添加到了当前使用");
				return;
			}
			autoChangeVideoList.addData(data);
			ToastUtils.showShort("添加到当前使用成功");
		} else if (data instanceof WallpaperData) {
			AutoChangeImageList autoChangeVideoList = (AutoChangeImageList) WallpaperListManager.getInstance()
					.getWallpaperList(WallpaperListManager.LID_AUTO_CHANGE_IMAGE_LIST);
			if (autoChangeVideoList.indexOf(data) >= 0) {
				ToastUtils.showShort("已经添加到了当前使用");
				return;
			}
			autoChangeVideoList.addData(data);
			ToastUtils.showShort("添加到当前使用成功");
		}
		if (mAdapter != null) {
			mAdapter.notifyCurrentUseStatus(position);
		}
	}

	/**
	 * Removes the item from the auto-change list matching its data type without checking
	 * membership first, then refreshes the item's marker. Types other than video and wallpaper
	 * only trigger the refresh.
	 */
	private void removeCurrentUse(BaseData data, int position) {
		if (data == null) {
			return;
		}
		if (data instanceof VideoData) {
			AutoChangeLiveWallpaperList autoChangeVideoList = (AutoChangeLiveWallpaperList) WallpaperListManager.getInstance()
					.getWallpaperList(WallpaperListManager.LID_AUTO_CHANGE_LIVE_WALLPAPER_LIST);
			autoChangeVideoList.removeData(data);
			ToastUtils.showShort("已取消当前使用");
		} else if (data instanceof WallpaperData) {
			AutoChangeImageList autoChangeVideoList = (AutoChangeImageList) WallpaperListManager.getInstance()
					.getWallpaperList(WallpaperListManager.LID_AUTO_CHANGE_IMAGE_LIST);
			autoChangeVideoList.removeData(data);
			ToastUtils.showShort("已取消当前使用");
		}
		if (mAdapter != null) {
			mAdapter.notifyCurrentUseStatus(position);
		}
	}

	private void initMultiSelect() {
		// The batch view comes from the fragment's layout and is shown or hidden by the onEditMode
		// callback below.
		mBatchSelectView = (MultiSelectView) mView.findViewById(R.id.batch_select_view);
		mBatchSelectView.setCallBack(new MultiSelectView.BatchSelectCallBack() {
			@Override
			public void onDeleteClick() {
				if (mMultiSelectManage != null) {
					// With everything selected the confirm text says delete all; deletion itself
					// happens in deleteSelected only after confirming.
					new DDAlertDialog.Builder(mActivity)
							.setTitle("提示")
							.setMessage(mMultiSelectManage.isAllSelect() ? "确定要全部删除吗？" : "确定要删除吗？") // 全选的情况下，显示全部删除
							.setLeftButton("确定", dialog -> {
								deleteSelected();
								dialog.dismiss();
							})
							.setRightButton("取消", null)
							.show();
				}
			}

			@Override
			public void onSelectClick() {
				if (mMultiSelectManage != null) {
					mMultiSelectManage.switchAllSelect();
				}
			}
		});
		// Multi-select is only wired up for WallpaperList instances. For other lists,
		// mMultiSelectManage stays null and the edit and select calls do nothing.
		if (mList instanceof WallpaperList) {
			mMultiSelectManage = new MultiSelectManage((WallpaperList) mList);
			mMultiSelectManage.setOnEditListener(new MultiSelectManage.OnEditListener() {
				@Override
				public void onEditMode(boolean isEditMode) {
					if (mBatchSelectView != null) {
						mBatchSelectView.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
					}
					if (mAdapter != null) {
						mAdapter.notifySelectStatus();
					}
					if (mListener != null) {
						mListener.onEditModeChange(isEditMode);
					}
				}

				@Override
				public void onSelectUpdate(boolean isAllSelect, int selectCount, int size) {
					if (mBatchSelectView != null) {
						mBatchSelectView.updateView(isAllSelect, selectCount, size);
					}
					if (mAdapter != null) {
						mAdapter.notifySelectStatus();
					}
				}
			});
			// The adapter asks these methods on each bind whether to draw edit marks and whether a
			// position is selected.
			mAdapter.setEditSelectListener(new UserMediaAdapter.EditSelectListener() {
				@Override
				public boolean isEditMode() {
					return mMultiSelectManage != null && mMultiSelectManage.isEditMode();
				}

				@Override
				public boolean isSelected(int position) {
					return mMultiSelectManage != null && mMultiSelectManage.isSelected(position);
				}
			});
		}
	}

	@SuppressLint("NotifyDataSetChanged")
	private void deleteSelected() {
		if (mMultiSelectManage != null) {
			// 通用收藏图片
			if (mListType == LIST_TYPE_IMAGE) {
				if (mMultiSelectManage.isAllSelect()) {
					// 全选
					CollectManager.PIC.clear(true);
				} else {
					CollectManager.PIC.remove(mMultiSelectManage.getSelectedList(), true);
				}
				// 通用收藏视频
			} else if (mListType == LIST_TYPE_VIDEO) {
				if (mMultiSelectManage.isAllSelect()) {
					// 全选
					CollectManager.VIDEO.clear(true);
				} else {
					CollectManager.VIDEO.remove(mMultiSelectManage.getSelectedList(), true);
				}
				// 用户制作的视频
			} else if (mListType == LIST_TYPE_MADE && mList instanceof UserMadeList) {
				if (mMultiSelectManage.isAllSelect()) {
					((UserMadeList)mList).removeAll();
				} else {
					if (mList != null&& mList.getData() != null) {
						// Walks from the end so that each removal only shifts items already
						// visited. For example, with 5 items it checks indexes 4 down to 0.
						for (int i = mList.getListSize() - 1; i >= 0; i--) {
							BaseData data = (BaseData) mList.getListData(i);
							if (mMultiSelectManage.isSelected(data.getDataid())) {
								((UserMadeList)mList).removeById(data.getDataid());
							}
						}
					}
				}
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			// Leaving edit mode fires onEditMode(false), which hides the batch bar and notifies
			// the outside listener.
			mMultiSelectManage.exitEditMode();
			onListUpdate(mList, 0);
		}
	}
}
