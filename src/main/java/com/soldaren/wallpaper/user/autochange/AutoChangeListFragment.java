/*
 * Shows one auto-change list as a three-column grid with an add cell, an empty-state panel and a
 * multi-select delete bar; the newInstance flag picks the video list or the image list.
 * onCreateView first loads the list from WallpaperListManager and drops entries whose local file
 * is gone, then builds the adapter from that list's data. Picks made in LocalDataActivity come
 * back through onActivityResult. Adds and removes made elsewhere arrive as event-bus events, which
 * only trigger a redraw. onDestroyView unregisters those events and clears the view and list
 * fields, so later callbacks check for null before use.
 */
package com.soldaren.wallpaper.user.autochange;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.ui.base.BaseFragment;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.ui.view.recycler.FixGridLayoutManager;
import com.soldaren.common.ui.view.recycler.GridItemDecoration;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.list.PageListIds;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.list.IAutoChangeList;
import com.soldaren.wallpaper.list.WallpaperList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.listeners.CommonMediaClickListener;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.local.LocalDataActivity;
import com.soldaren.wallpaper.ui.local.LocalDataOption;
import com.soldaren.wallpaper.ui.main.ImageHomeFragment;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.ui.main.VideoHomeFragment;
import com.soldaren.wallpaper.user.mulitselect.MultiSelectManage;
import com.soldaren.wallpaper.user.mulitselect.MultiSelectView;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.video.wallpaper.SetWallpaperController;
import com.soldaren.wallpaper.view.dialog.SelectCurrentUseDialog;
import com.soldaren.wallpaper.view.popup.BottomPopupWindow;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("NotifyDataSetChanged")
public class AutoChangeListFragment extends BaseFragment implements Observer {
	// 自动切换动态壁纸列表最大上限(-1表示可以无数个)，如果需要限制只能有 X 个
	public static final int MAX_AUTO_CHANGE_LIVE_WALLPAPER_SIZE = -1;
	// 添加按钮是显示在列表的最前面(true)还是最后面(false)
	public static final boolean IS_ADD_BUTTON_FRONT = false;

	private static final String BUNDLE_KEY_IS_VIDEO_LIST = "bundle_key_is_video_list";
	/**
	 * Request code that onActivityResult matches to recognise results from the LocalDataActivity
	 * picker started in goToLocalSelect.
	 */
	private static final int REQUEST_CODE_SELECT_DATA = 300;

	private RecyclerView recyclerView;
	private View emptyView;

	private AutoChangeListAdapter adapter;

	private IAutoChangeList wallpaperList;

	private boolean isVideoList;
	private SelectCurrentUseDialog selectDialog;

	// 多选删除相关
	private MultiSelectManage multiSelectManage;
	private MultiSelectView batchSelectView;
	private SetWallpaperController wallpaperController; // 用来设置动态图

	/**
	 * List size recorded by goToLocalSelect just before the picker opens. onActivityResult
	 * compares it with the new size: for example, 4 before and 6 after means items were added, and
	 * the last one is applied as wallpaper.
	 */
	private int sizeBeforeSelect;

	/**
	 * Returns true only when it actually left multi-select mode, so a caller can tell whether the
	 * action was used. It returns false when not in edit mode or when no manager exists.
	 */
	public boolean exitEditMode() {
		if (multiSelectManage != null && multiSelectManage.isEditMode()) {
			multiSelectManage.exitEditMode();
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only picker results confirmed with RESULT_OK are handled; the chosen items arrive under
		// key_select_datas and are handed to the adapter.
		if ((requestCode == REQUEST_CODE_SELECT_DATA) && (resultCode == Activity.RESULT_OK)) {
			ArrayList<BaseData> datas = data.getParcelableArrayListExtra("key_select_datas");
			if (datas != null) {
				if (adapter != null) {
					adapter.setData(datas);
					updateEmptyState();
					// The cache write and the wallpaper change run 500 ms later through a Handler.
					// Each step rechecks wallpaperList because onDestroyView may have cleared it
					// in the meantime.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (wallpaperList != null) {
								wallpaperList.writeCache();
							}

							// A wallpaper is set only when the list grew past sizeBeforeSelect,
							// and the last element is the one applied.
							if (wallpaperList != null && wallpaperList.size() > sizeBeforeSelect) {
								BaseData localVideoData = wallpaperList.get(wallpaperList.size() - 1);
								if (localVideoData != null) {
									// The controller is created lazily and then reused; onResume
									// forwards to it and onDestroyView destroys it.
									if (wallpaperController == null) {
										wallpaperController = new SetWallpaperController(mActivity);
									}
									wallpaperController.changeVideo(localVideoData);
									wallpaperController.setWallpaper(mActivity, localVideoData);
								}
							}
						}
					}, 500);
				}
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// Must run before the views are built: it sets isVideoList, which initEmptyView reads for
		// its texts, and wallpaperList, which the layout manager and adapter use just below.
		loadWallpaperList();

		View view = inflater.inflate(R.layout.wallpaperdd_fragment_current_use_list, container, false);
		recyclerView = view.findViewById(R.id.list_rv);
		initEmptyView(view);
		updateEmptyState();
		FixGridLayoutManager layoutManager = new FixGridLayoutManager(mActivity, 3);
		// Starts the grid at the last item; with 10 items, position 9 is placed at offset 0.
		layoutManager.scrollToPositionWithOffset(wallpaperList.getData().size() - 1, 0);
		// Cells get 6 dp gaps, and the list gets 12 dp padding on the left, right and bottom but
		// none on top.
		int spacing = (int) DensityUtils.dp2px(6.0f);
		int padding = (int) DensityUtils.dp2px(12.0f);
		recyclerView.setPadding(padding, 0, padding, padding);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new GridItemDecoration(spacing, spacing));
		adapter = new AutoChangeListAdapter(wallpaperList.getData());

		// In edit mode a tap toggles selection by data id instead of opening the item; any
		// exception while getting the item or its id is caught and printed.
		adapter.setOnItemClickListener((adapter1, view1, position) -> {
			if (multiSelectManage != null && multiSelectManage.isEditMode()) {
				try {
					multiSelectManage.itemSelect(wallpaperList.getData().get(position).getDataid());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			CommonUtils.closeSoftKeyboard(mActivity);

			// Outside edit mode the tap opens the item through CommonMediaClickListener, given the
			// whole list and the tapped position.
			new CommonMediaClickListener()
					.setLogName("正在使用视频列表")
					.onMediaClick(mActivity, position, wallpaperList.getData());
		});

		// A long press opens the delete popup; returning true marks the press as handled.
		adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
				showSettingsPopup(position);
				return true;
			}
		});

		// Child clicks are ignored in edit mode. The only child handled is the add cell, which
		// opens the choose-source dialog.
		adapter.setOnItemChildClickListener((adapter1, view1, position) -> {
			if (multiSelectManage != null && multiSelectManage.isEditMode()) {
				return;
			}
			switch (view1.getId()) {
				case R.id.pic_add_fl:
					showSelectDialog();
					break;
			}
		});

		recyclerView.setAdapter(adapter);

		// Needs the adapter to exist already, since initMultiSelect installs its edit-select
		// callbacks on it.
		initMultiSelect(view);

		// 注册本地壁纸添加、删除消息
		if (isVideoList) {
			EventManager.getInstance().registerEvent("event_autochangelivewallpaperlist_adddata", this);
			EventManager.getInstance().registerEvent("event_autochangelivewallpaperlist_removedata", this);
		} else {
			EventManager.getInstance().registerEvent("event_autochange_image_list_adddata", this);
			EventManager.getInstance().registerEvent("event_autochange_image_list_removedata", this);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (isVideoList) {
			EventManager.getInstance().unregisterEvent("event_autochangelivewallpaperlist_adddata", this);
			EventManager.getInstance().unregisterEvent("event_autochangelivewallpaperlist_removedata", this);
		} else {
			EventManager.getInstance().unregisterEvent("event_autochange_image_list_adddata", this);
			EventManager.getInstance().unregisterEvent("event_autochange_image_list_removedata", this);
		}
		// Dropping these references makes late callbacks, such as the delayed cache write, event
		// updates and popups, see null and return early.
		recyclerView = null;
		emptyView = null;
		wallpaperList = null;
		selectDialog = null;
		multiSelectManage = null;
		batchSelectView = null;
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		if (wallpaperController != null) {
			wallpaperController.onDestroy();
			wallpaperController = null;
		}
	}

	public void onEditBtnClick() {
		// Does nothing on an empty list; otherwise it toggles edit mode, using the current item
		// count as the selection total.
		if (multiSelectManage != null && wallpaperList != null && !ListUtils.isEmpty(wallpaperList.getData())) {
			multiSelectManage.switchEditMode(wallpaperList.getData().size());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (wallpaperController != null) {
			wallpaperController.onResume();
		}
	}

	private OnEditModeChangeListener editModeChangeListener;

	public void setOnEditModeChangeListener(OnEditModeChangeListener editModeChangeListener) {
		this.editModeChangeListener = editModeChangeListener;
	}

	@Override
	public void update(Observable obj, final EventInfo arg) {
		// The event name is first mapped to a code so one branch can serve all four events; an
		// unknown name stays -1 and is ignored.
		int what = -1;
		switch (arg.getEventName()) {
			case "event_autochangelivewallpaperlist_adddata":
				what = 0;
				break;
			case "event_autochange_image_list_adddata":
				what = 1;
				break;
			case "event_autochangelivewallpaperlist_removedata":
				what = 2;
				break;
			case "event_autochange_image_list_removedata":
				what = 3;
				break;
		}
		switch (what) {
			case 0://动态壁纸，本地添加
			case 1://静态壁纸，本地添加
			case 2://动态壁纸，本地删除
			case 3://静态壁纸，本地删除
				// Only a redraw and an empty-state refresh follow; no data is reloaded here.
				if (adapter == null) {
					return;
				}
				adapter.notifyDataSetChanged();
				updateEmptyState();
				break;
		}
	}

	private void initEmptyView(View view) {
		emptyView = view.findViewById(R.id.empty_content_rl);
		// The prompt and the local-pick button text switch between video and image wording by
		// isVideoList.
		TextView emptyPromptTv = emptyView.findViewById(R.id.empty_prompt_tv);
		String type = isVideoList ? "视频" : "图片";
		emptyPromptTv.setText(String.format(Locale.getDefault(), "您还没有当前使用%1$s，快去挑选吧~", type));

		emptyView.findViewById(R.id.go_home_btn).setOnClickListener(v -> {
			goToHomeTab();
		});
		TextView goLocationBtn = emptyView.findViewById(R.id.go_local_btn);
		goLocationBtn.setText(String.format(Locale.getDefault(), "选择本地%1$s", isVideoList ? "视频" : "图片"));
		goLocationBtn.setOnClickListener(v -> goToLocalSelect());
	}

	private void goToHomeTab() {
		// Returns early without an activity or view. Otherwise it logs the choice, brings
		// MainActivity forward and switches its bottom tab by list type. If the returned fragment
		// is a video or image home page, it opens that page's hot tab.
		if (mActivity == null || getView() == null) {
			return;
		}
		UmengEvent.logCurrentUseSelectMediaClick(isVideoList ? "video" : "image", "home");
		MainActivity instance = MainActivity.getInstance();
		if (instance != null) {
			MainActivity.start(mActivity, null);
			Fragment fragment = instance.changeBottom(isVideoList ? 1 : 2);
			if (fragment instanceof VideoHomeFragment) {
				((VideoHomeFragment)fragment).changeTab(PageListIds.LID_VIDEO_LIST_HOT);
			} else if (fragment instanceof ImageHomeFragment) {
				((ImageHomeFragment)fragment).changeTab(PageListIds.LID_IMAGE_LIST_HOT);
			}
		}
	}

	private void goToLocalSelect() {
		if (mActivity == null || getView() == null) {
			return;
		}

		// Recorded before launching so onActivityResult can detect growth; the value is 0 when no
		// list is loaded.
		sizeBeforeSelect = (wallpaperList != null) ? wallpaperList.size() : 0;

		UmengEvent.logCurrentUseSelectMediaClick(isVideoList ? "video" : "image", "local");

		// Opens the picker in select mode for the matching media type and passes the current items
		// along. The maximum is -1, which the constant's comment describes as unlimited.
		LocalDataActivity.startForResult(this, REQUEST_CODE_SELECT_DATA,
				new LocalDataOption()
						.setPageType(LocalDataOption.EPageType.SELECT)
						.setDataType(isVideoList ? 254 : 253)
						.setSelectExclude(true)
						.setSelectMaxSize(MAX_AUTO_CHANGE_LIVE_WALLPAPER_SIZE)
						.setSelectDatas(wallpaperList.getData()));
	}

	/**
	 * 更新空白提示界面的显示
	 */
	private void updateEmptyState() {
		// Skips when the views are gone, for example after onDestroyView. Shows the grid when at
		// least one item exists and the empty panel otherwise; a missing list counts as empty.
		if (recyclerView == null || emptyView == null) {
			return;
		}

		if ((wallpaperList != null) && (wallpaperList.getData().size() > 0)) {
			recyclerView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			recyclerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private void showSettingsPopup(int position) {
		// The long-press menu is blocked in edit mode. Delete does nothing while the activity is
		// being destroyed; otherwise deleteItem shows its confirmation and the popup closes.
		if (multiSelectManage != null && multiSelectManage.isEditMode()) {
			return;
		}
		View mContentViewLongClick = View.inflate(mActivity, R.layout.wallpaperdd_auto_change_settings_dialog, null);
		final BottomPopupWindow popup = new BottomPopupWindow.Builder(mActivity)
				.setContentView(mContentViewLongClick).build();
		TextView deleteTv = mContentViewLongClick.findViewById(R.id.delete_tv);
		deleteTv.setOnClickListener(v -> {
			if (!ActivityUtils.isDestroy(mActivity)) {
				deleteItem(position);
				popup.dismiss();
			}
		});
		TextView cancel_tv = mContentViewLongClick.findViewById(R.id.cancel_tv);
		cancel_tv.setOnClickListener(v -> {
			popup.dismiss();
		});
		popup.show();
	}

	private void deleteSelected() {
		// Clears the whole list when everything is selected and otherwise removes the selected
		// entries. It then redraws, leaves edit mode and refreshes the empty panel.
		if (multiSelectManage != null) {
			if (wallpaperList != null) {
				if (multiSelectManage.isAllSelect()) {
					wallpaperList.removeAll();
				} else {
					wallpaperList.remove(multiSelectManage.getSelectedList());
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			multiSelectManage.exitEditMode();
			updateEmptyState();
		}
	}

	private void initMultiSelect(View view) {
		// The adapter queries these callbacks for each cell; before multiSelectManage exists they
		// report no edit mode and nothing selected.
		adapter.setEditSelectListener(new AutoChangeListAdapter.EditSelectListener() {
			@Override
			public boolean isEditMode() {
				return multiSelectManage != null && multiSelectManage.isEditMode();
			}

			@Override
			public boolean isSelected(int position) {
				return multiSelectManage != null && multiSelectManage.isSelected(position);
			}
		});

		// Multi-select is set up only when the list is a WallpaperList; otherwise
		// multiSelectManage stays null and every edit-mode check in this class returns false.
		if (wallpaperList instanceof WallpaperList) {
			multiSelectManage = new MultiSelectManage((WallpaperList) wallpaperList);
			// Entering or leaving edit mode shows or hides the batch bar, refreshes the selection
			// marks and tells editModeChangeListener.
			multiSelectManage.setOnEditListener(new MultiSelectManage.OnEditListener() {
				@Override
				public void onEditMode(boolean isEditMode) {
					if (batchSelectView != null) {
						batchSelectView.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
					}
					if (adapter != null) {
						adapter.notifySelectStatus();
					}
					if (editModeChangeListener != null) {
						editModeChangeListener.onEditModeChange(isEditMode);
					}
				}

				@Override
				public void onSelectUpdate(boolean isAllSelect, int selectNum, int totalNum) {
					if (batchSelectView != null) {
						batchSelectView.updateView(isAllSelect, selectNum, totalNum);
					}
					if (adapter != null) {
						adapter.notifySelectStatus();
					}
				}
			});
		}

		batchSelectView = view.findViewById(R.id.batch_select_view);
		// The batch bar's select button toggles select-all; its delete button asks for
		// confirmation first.
		batchSelectView.setCallBack(new MultiSelectView.BatchSelectCallBack() {
			@Override
			public void onSelectClick() {
				if (multiSelectManage != null) {
					multiSelectManage.switchAllSelect();
				}
			}

			@Override
			public void onDeleteClick() {
				// The message differs when all items are selected; only the left confirm button
				// runs deleteSelected.
				new DDAlertDialog.Builder(mActivity)
						.setTitle("提示")
						.setMessage(multiSelectManage.isAllSelect() ? "确定要全部删除吗？" : "确定要删除吗？")
						.setLeftButton("确定", dDAlertDialog -> {
							deleteSelected();
							dDAlertDialog.dismiss();
						})
						.setRightButton("取消", null)
						.show();
			}
		});
	}

	private void loadWallpaperList() {
		// Reads isVideoList from the arguments, keeping false when there are none, and fetches the
		// matching list from WallpaperListManager.
		Bundle args = getArguments();
		if (args != null) {
			isVideoList = args.getBoolean(BUNDLE_KEY_IS_VIDEO_LIST);
		}
		int listId = isVideoList ? 999999983 : 999999982;
		wallpaperList = ((IAutoChangeList) WallpaperListManager.getInstance().getWallpaperList(listId));
		ArrayList<BaseData> oldDatas = wallpaperList.getData();
		ArrayList<BaseData> newDatas = new ArrayList<>();
		BaseData data;
		String path;
		// Keeps only entries whose file still exists: image items are checked by localPath and
		// video items by path, while other types are checked with a null path.
		for (int i = 0; i < oldDatas.size(); i++) {
			path = null;
			data = oldDatas.get(i);
			if (data instanceof WallpaperData) {
				path = ((WallpaperData) data).localPath;
			} else if (data instanceof VideoData) {
				path = ((VideoData) data).path;
			}
			if (FileUtils.fileExists(path)) {
				newDatas.add(data);
			}
		}

		// 本地文件被删除了
		if (newDatas.size() != oldDatas.size()) {
			// The list is replaced only when something was dropped; for example, 5 entries with 2
			// missing files become 3.
			wallpaperList.coverData(newDatas);
		}
	}

	public static AutoChangeListFragment newInstance(boolean isVideoList) {
		// The flag travels in the arguments bundle, so it comes back with a recreated fragment and
		// is read by loadWallpaperList.
		AutoChangeListFragment fragment = new AutoChangeListFragment();
		Bundle args = new Bundle();
		args.putBoolean(BUNDLE_KEY_IS_VIDEO_LIST, isVideoList);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 显示选择弹窗
	 */
	private void showSelectDialog() {
		if (mActivity == null || getView() == null) {
			return;
		}

		// Any earlier dialog is dismissed and dropped so only one is shown. Its two options lead
		// to goToHomeTab or goToLocalSelect.
		if (selectDialog != null) {
			if (selectDialog.isShowing()) {
				selectDialog.dismiss();
			}
			selectDialog = null;
		}
		selectDialog  = new SelectCurrentUseDialog.Builder(mActivity).setIsVideoList(isVideoList)
				.setOnInstallListener(
						new SelectCurrentUseDialog.OnSelectListener() {
							@Override
							public void onGoHome(SelectCurrentUseDialog dlg) {
								goToHomeTab();
							}

							@Override
							public void onGoLocal(SelectCurrentUseDialog dlg) {
								goToLocalSelect();
							}
						}).create();

		if (selectDialog != null) {
			selectDialog.show();
		}
	}

	private void deleteItem(final int position) {
		// The position is fixed when the popup opens. On confirm, the item is removed through the
		// adapter, the empty panel is refreshed and the list cache is written; if the view was
		// destroyed in between, the adapter is null and nothing happens.
		new DDAlertDialog.Builder(mActivity)
				.setTitle("提示")
				.setMessage("确定要移除该" + (isVideoList ? "视频" : "图片") + "吗？")
				.setRightButton("取消", null)
				.setLeftButton("确定", dDAlertDialog -> {
					if (adapter == null) {
						return;
					}
					adapter.removeData(position);
					updateEmptyState();
					wallpaperList.writeCache();
					dDAlertDialog.dismiss();
				}).show();
	}

	/**
	 * Lets the host hear when multi-select mode turns on or off; it is called from the edit
	 * listener set in initMultiSelect.
	 */
	public interface OnEditModeChangeListener {
		void onEditModeChange(boolean isEdit);
	}
}
