/*
 * Binds album rows in a scrolling list. Each row shows author info, counts, a praise button, worn
 * medals, a VIP badge and a horizontal strip of preview thumbnails. Row, thumbnail and
 * batch-button clicks go through onAlbumClick. It finds the album's wallpaper list and either acts
 * at once or shows a blocking dialog, loads the list and resumes in onAlbumListLoaded. Strip
 * scroll offsets are kept per adapter position in scrollStates so recycled rows restore them.
 * onDestroy clears the activity reference, which dialogs, delayed work and load callbacks check
 * before acting.
 */
package com.soldaren.wallpaper.ui.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.componentbase.slidevideo.SlideVideoComponent;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.engine.DateFormatController;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.share.ShareMedia;
import com.soldaren.common.statistics.BaseUmengEvent;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.view.PraiseView;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.ui.view.recycler.FixLinearLayoutManager;
import com.soldaren.common.ui.view.recycler.LinearItemDecoration;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.utils.GlideRequestOptions;
import com.soldaren.commonres.view.CustomAvatarView;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.list.WallpaperList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.list.collect.CollectAlbumList;
import com.soldaren.wallpaper.listeners.CommonMedalClickListener;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.CommonVipClickListener;
import com.soldaren.wallpaper.listeners.IPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.IUserHeadClickListener;
import com.soldaren.wallpaper.listeners.IVipClickListener;
import com.soldaren.wallpaper.manager.CollectManager;
import com.soldaren.wallpaper.model.AlbumData;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.model.vip.VipInfoData;
import com.soldaren.wallpaper.ui.detail.WpDetailActivity;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.utils.SlideLanSongUtils;
import com.soldaren.wallpaper.utils.WallpaperShareUtils;
import com.soldaren.wallpaper.video.batch.BatchSetWallpaperHelper;
import com.soldaren.wallpaper.view.HorizontalRecyclerView;
import com.soldaren.wallpaper.view.popup.ShareBottomPopupWindow;

import java.util.List;

/**
 * 照片集列表的Adapter
 */
public class AlbumAdapter extends CommonAdapter<BaseData> {
	private static final String TAG = "AlbumAdapter";

	/**
	 * Payload for a partial rebind. The payload convert compares the first payload to this string
	 * with equals, and on a match refreshes only the praise count, selected state and +1 animation
	 * instead of the whole row.
	 */
	public static final String PAYLOADS_ADDPRAISENUM = "payloads_addpraisenum";

	/**
	 * Created by showLoadingDialog only when null and set back to null by dismissLoadingDialog, so
	 * this adapter holds at most one dialog at a time.
	 */
	private ProgressDialog loadingDialog;

	private OnDeleteFavorateListener deleteFavorateListener;
	/**
	 * Gap between preview thumbnails, converted from 6 dp to pixels once when the class loads.
	 * IMAGE_SPACING_PADDING is the 8 dp given to LinearItemDecoration for both ends of the strip.
	 */
	public static final int IMAGE_SPACING = CommonUtils.dip2px(6);
	public static final int IMAGE_SPACING_PADDING = CommonUtils.dip2px(8);

	private CommonMedalClickListener medalClickListener;       // 勋章勋章图片的点击事件
	private IVipClickListener vipClickListener = null;              // VIP图标的点击事件

	/**
	 * Set only by setFavoritePage. When true, the praise button becomes a remove-from-favorites
	 * button guarded by a confirmation dialog.
	 */
	private boolean isFavoritePage = false;
	private IPraiseAndDissClickListener praiseAndDissListener;

	private IUserHeadClickListener userHeadClickListener;

	/**
	 * logAlbumAction compares this with 1002 to choose which list-item statistics to send.
	 */
	private int sourceType;

	private String pageTag;

	/**
	 * Maps a row's adapter position to the first visible thumbnail and its left offset in that
	 * row's strip. PreviewScrollListener writes it and bindPreviewList reads it, so a recycled row
	 * shows the scroll saved for the album now at that position.
	 */
	private SparseArray<ScrollState> scrollStates;

	/**
	 * 展示
	 */
	private static final int ACTION_DETAIL = 0x00;
	/**
	 * 图片转视频
	 */
	static final int ACTION_VIDEO = 0x01;
	/**
	 * 批量设壁纸
	 */
	private static final int ACTION_BATCH_SET = 0x02;

	/**
	 * Private and not changed anywhere in this class. convert reads it to show the batch-set
	 * button with a click listener, or hide it.
	 */
	private boolean isBatchSetEnabled = true;

	/**
	 * The row layout is fixed to wallpaperdd_album_list_item. The VIP click handler is built here,
	 * while the medal handler is built later, on the first row that has medals.
	 */
	public AlbumAdapter(Activity activity, int sourceType, MelnodexList<BaseData> dataList,String pageTag) {
		super(activity, dataList, R.layout.wallpaperdd_album_list_item);
		this.sourceType = sourceType;
		this.pageTag = pageTag;
		scrollStates = new SparseArray<>();
		vipClickListener = new CommonVipClickListener();
	}

	/**
	 * The dialog is dismissed before mActivity is cleared. After that, the delayed praise
	 * animation, dialog creation and list-load callbacks all return early on the null activity,
	 * and scroll listeners stop recording because scrollStates is null.
	 */
	public void onDestroy() {
		dismissLoadingDialog();
		mActivity = null;
		scrollStates = null;
	}

	public void setFavoritePage() {
		isFavoritePage = true;
	}

	/**
	 * The listener is told only after the favorites page has removed the album from its lists and
	 * removed the row.
	 */
	public void setOnDeleteFavorateListener(OnDeleteFavorateListener listener) {
		this.deleteFavorateListener = listener;
	}

	public void setOnItemPraiseAndDissClickListener(IPraiseAndDissClickListener listener) {
		this.praiseAndDissListener = listener;
	}

	public void setOnUserHeadClickListener(IUserHeadClickListener listener) {
		this.userHeadClickListener = listener;
	}

	/**
	 * The label comes from the adapter's list id. Ids 5 and 6 and the user album list id get fixed
	 * labels; any other id, or data that is not a MelnodexList, keeps the unknown label.
	 */
	private void startSlidePreview(AlbumData albumData) {
		if (mActivity == null || albumData == null) {
			return;
		}
		String listName = "未知";
		if (mData instanceof MelnodexList) {
			int listID = ((MelnodexList) mData).getListID();
			if (listID == 5) {
				listName = "套图";
			} else if (listID == 6) {
				listName = "性感套图";
			} else if (listID == WallpaperListManager.LID_USER_ALBUM_LIST) {
				listName = "用户套图";
			}

		}
		// The album's wallpaper list is looked up under its data id plus 800000000, the same key
		// that onAlbumClick and openAlbumDetail use.
		WallpaperList wallpaperList = (WallpaperList) WallpaperListManager.getInstance().getWallpaperList(albumData.getDataid() + 800000000);
		SlideVideoComponent.Ins.service().startSlidePreviewActivity(mActivity, listName, albumData.getName(), albumData.getDataid(), ConvertUtils.convertToSlideDataList(wallpaperList, 9));
	}

	@Override
	protected void convert(ViewHolder holder, BaseData data, int position, List<Object> payloads) {
		// Only a non-empty payload list whose first element equals PAYLOADS_ADDPRAISENUM takes
		// this path. Any other payload, or none, goes on to super.convert.
		if (payloads != null && payloads.size() > 0 && payloads.get(0) != null && payloads.get(0).equals(PAYLOADS_ADDPRAISENUM)) {
			if (!(data instanceof AlbumData)) {
				return;
			}
			AlbumData albumData = (AlbumData) data;

			LinearLayout llPraiseBtn = holder.getView(R.id.praise_ll);
			TextView tvPraiseCount = holder.getView(R.id.praise_tv);
			// Shows albumData.praise as it is, without the floor of 1 that the full bind applies
			// to praised albums.
			tvPraiseCount.setText(ConvertUtils.convertToWCount(albumData.praise));

			boolean isPraised = CommonPraiseAndDissClickListener.hasPraiseAndDiss(IPraiseAndDissClickListener.TYPE.PRAISE, IPraiseAndDissClickListener.RES.ALBUM, albumData.getDataid());
			llPraiseBtn.setSelected(isPraised);
			//大拇指效果
			if (isPraised) {
				// Runs 50 ms later, so the runnable re-checks mActivity, which onDestroy may have
				// cleared in the meantime.
				CommonUtils.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mActivity == null) {
							return;
						}
						PraiseView praise = new PraiseView(mActivity);
						praise.setText("+1");
						praise.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.wallpaperdd_praise_selected_color));
						praise.show(llPraiseBtn, -CommonUtils.dip2px(10));
					}
				}, 50);
			}
			return;
		}

		super.convert(holder, data, position, payloads);
	}

	/**
	 * Opens the share popup. Once a media target is picked, it shares the album's id, first
	 * thumbnail link, name and picture count to that target.
	 */
	private void shareAlbum(final AlbumData data) {
		new ShareBottomPopupWindow.Builder(mActivity)
				.setOnMediaSelectListener((ShareBottomPopupWindow popupWindow, ShareMedia media) -> WallpaperShareUtils.shareAlbum(mActivity, data.getDataid(),
						data.thumblink1, data.getName(), data.getDataid(), data.count, media)).show();
	}

	/**
	 * Creates and shows the dialog only when none is held, so repeated clicks during a load do not
	 * stack dialogs. The user cannot cancel it. It stays until dismissLoadingDialog runs, which
	 * happens on the success or network-error codes and in onDestroy.
	 */
	private void showLoadingDialog() {
		if (mActivity == null) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(mActivity);
			loadingDialog.setCancelable(false);
			loadingDialog.setIndeterminate(false);
			loadingDialog.setTitle("");
			loadingDialog.setMessage("正在获取图片，请稍候...");

			loadingDialog.show();
		}
	}

	/**
	 * A recycled strip keeps its adapter, layout manager and decoration, so these are set up only
	 * the first time. Calling addItemDecoration on every bind would add the spacing again each
	 * time.
	 */
	private void bindPreviewList(RecyclerView recyclerView, int position, AlbumData itemData) {
		AlbumItemImageAdapter adapter;
		if (!(recyclerView.getAdapter() instanceof AlbumItemImageAdapter)) {
			adapter = new AlbumItemImageAdapter(mActivity);
			FixLinearLayoutManager managerLatest = new FixLinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
			recyclerView.setLayoutManager(managerLatest);
			recyclerView.addItemDecoration(new LinearItemDecoration(IMAGE_SPACING, IMAGE_SPACING_PADDING, IMAGE_SPACING_PADDING));

			recyclerView.setAdapter(adapter);
		} else {
			adapter = (AlbumItemImageAdapter) recyclerView.getAdapter();
		}

		// Rebound on every bind because itemData changes. A thumbnail tap opens the detail at that
		// thumbnail's index (position1), not at the row position.
		adapter.setOnItemClickListener((view, viewHolder, position1, dataID) -> onAlbumClick(itemData, position1, ACTION_DETAIL));

		// Clearing first drops the listener left from this row's previous album, which would
		// otherwise keep saving scroll state under the old position.
		recyclerView.clearOnScrollListeners();
		recyclerView.addOnScrollListener(new PreviewScrollListener(position));
		// Restores the saved offset, or scrolls back to the start so a recycled row never shows
		// the previous album's scroll. Example: ScrollState(3, -40) puts thumbnail 3 at the strip
		// start, shifted 40 px past the left edge.
		ScrollState lastScrollState = scrollStates.get(position);

		if (lastScrollState != null) {
			((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(lastScrollState.position, lastScrollState.offset);
		} else {
			recyclerView.getLayoutManager().scrollToPosition(0);
		}

		adapter.setData(itemData);

	}

	/**
	 * Full bind of one row. Items that are not AlbumData return before any view is touched.
	 */
	@Override
	protected void convert(final ViewHolder holder, BaseData data, final int position) {
		if (!(data instanceof AlbumData)) {
			return;
		}
		final AlbumData itemData = (AlbumData) data;
		TextView nameTv = holder.getView(R.id.name_tv);
		TextView dateTv = holder.getView(R.id.date_tv);
		CustomAvatarView avatarView = holder.getView(R.id.user_pic_iv);

		ImageView newIv = holder.getView(R.id.new_iv);

		TextView viewCountTv = holder.getView(R.id.view_count_tv);
		TextView shareTv = holder.getView(R.id.share_tv);
		TextView praiseTv;

		LinearLayout llPraiseBtn = holder.getView(R.id.praise_ll);
		praiseTv = holder.getView(R.id.praise_tv);

		TextView descTv = holder.getView(R.id.desc_tv);
		RecyclerView previewListView = holder.getView(R.id.preview_rv);
		TextView pageNumTv = holder.getView(R.id.page_num_tv);

		ImageView levelIv = holder.getView(R.id.user_level_iv);

		viewCountTv.setText(ConvertUtils.convertToWCount(itemData.view));
		shareTv.setText(ConvertUtils.convertToWCount(itemData.share));

		// A locally recorded praise lifts the shown count to at least 1. Example: server praise 0
		// with a praise record shows max(0, 1) = 1, while praise 57 shows 57 either way.
		int praiseNum = 0;
		boolean isPraised = CommonPraiseAndDissClickListener.hasPraiseAndDiss(IPraiseAndDissClickListener.TYPE.PRAISE, IPraiseAndDissClickListener.RES.ALBUM, itemData.getDataid());
		if (isPraised) {
			praiseNum = 1;
		}
		llPraiseBtn.setVisibility(View.VISIBLE);
		llPraiseBtn.setSelected(isPraised);
		praiseTv.setText(ConvertUtils.convertToWCount(Math.max(itemData.praise, praiseNum)));

		//点赞
		llPraiseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the favorites page, confirming removes the album in this order: from the
				// CollectAlbumList when the data is one, from CollectManager, then the row by its
				// bound position, and finally the delete listener is called.
				if (isFavoritePage) {
					new DDAlertDialog.Builder(mActivity).setTitle("提示").setMessage("确定要移除该套图吗？").setLeftButton("确定", dialog -> {
						if (mData instanceof CollectAlbumList) {
							CollectAlbumList collectList = (CollectAlbumList) mData;
							collectList.remove(itemData.getDataid());
						}
						CollectManager.ALBUM.remove(itemData.getDataid(), true);
						notifyDataItemRemoved(position);
						if (deleteFavorateListener != null) {
							deleteFavorateListener.onDeleteFavorate(position, itemData);
						}

						dialog.dismiss();
					}).setRightButton("取消", null).show();
				} else if (praiseAndDissListener != null && mData != null && mData instanceof MelnodexList) {
					praiseAndDissListener.onPraiseAndDissClick(
							IPraiseAndDissClickListener.TYPE.PRAISE, IPraiseAndDissClickListener.RES.ALBUM, llPraiseBtn.isSelected(), itemData, itemData.getDataid(), ((MelnodexList) mData).getListID(), itemData.suid);
				}
			}
		});

		holder.getView(R.id.pic_album_iv).setOnClickListener(v -> {
			// Refuses while the slide video service reports a recording. Otherwise it asks
			// SlideLanSongUtils to check the AE template and continues in ImageToVideoCallback
			// with this adapter and the album.
			if (SlideVideoComponent.Ins.service().isRecording()) {
				ToastUtils.showShort("正在录制其它视频");
				return;
			}
			SlideLanSongUtils.Ins.checkAETempReady(mActivity, new ImageToVideoCallback(this, itemData));
		});


		//批量设壁纸
		if (isBatchSetEnabled) {
			holder.setVisible(R.id.batchSetButton, true);
			holder.getView(R.id.batchSetButton).setOnClickListener(v -> onAlbumClick(itemData, 0, ACTION_BATCH_SET));
		} else {
			holder.setVisible(R.id.batchSetButton, false);
		}

		//点击
		holder.getConvertView().setOnClickListener(v -> onAlbumClick(itemData, 0, ACTION_DETAIL));

		//头像、头像挂件
		avatarView.display(mActivity, itemData.user_pic_url, itemData.headPendant);
		//格式化照片集日期
		String curDate = DateFormatController.getInstance().formatAlbumDate(itemData.date);
		boolean isAuthor = true;
		// An suid of zero or less is treated as having no author. Only the date shows, at 14sp,
		// and isAuthor becomes false, which also hides the intro. Authored rows show the avatar,
		// name and level icon with a 12sp date.
		if (itemData.suid <= 0) {
			avatarView.setVisibility(View.GONE);
			dateTv.setVisibility(View.VISIBLE);
			nameTv.setVisibility(View.GONE);
			levelIv.setVisibility(View.GONE);
			dateTv.setText(curDate);
			dateTv.setTextSize(14f);
			isAuthor = false;
		} else {
			avatarView.setVisibility(View.VISIBLE);
			dateTv.setVisibility(View.VISIBLE);
			nameTv.setVisibility(View.VISIBLE);
			dateTv.setText(curDate);
			dateTv.setTextSize(12f);

			CommonUtils.setUserName(nameTv, itemData);
			avatarView.setOnClickListener(v -> {
				if (userHeadClickListener != null) {
					userHeadClickListener.onUserHeadClick(mActivity, itemData.getUserData());
				}
			});

			if (!StringUtils.isEmpty(itemData.levelIcon)) {
				levelIv.setVisibility(View.VISIBLE);
				GlideImageLoader.bindImage(mActivity, itemData.levelIcon, levelIv);
			} else {
				levelIv.setVisibility(View.GONE);
			}
		}


		if (!isAuthor || StringUtils.isEmpty(itemData.intro)) {
			descTv.setVisibility(View.GONE);
		} else {
			descTv.setVisibility(View.VISIBLE);
			descTv.setText(itemData.intro.trim());
		}

		// Picture count with a P suffix; for example, count 24 gives "24P".
		pageNumTv.setText(String.format("%sP", itemData.count));
		String nowDate = DateFormatController.getInstance().formatAlbumDate(System.currentTimeMillis());
		DDLog.d(TAG, "curDate = " + nowDate + "  oldDate = " + itemData.date);
		// The new badge shows when the album date and the current time give the same string from
		// formatAlbumDate. The result therefore depends on how finely that formatter renders
		// dates, not on the elapsed time.
		if (StringUtils.equalsIgnoreCase(curDate, nowDate)) {
			newIv.setVisibility(View.VISIBLE);
		} else {
			newIv.setVisibility(View.GONE);
		}

		shareTv.setOnClickListener(v -> shareAlbum(itemData));

		bindPreviewList(previewListView, position, itemData);

		//VIP标志
		ImageView vipIv = holder.getView(R.id.user_vip_iv);
		VipInfoData vipInfoData = itemData.vip_info;
		if (vipInfoData != null && vipInfoData.isVip()) {
			vipIv.setVisibility(View.VISIBLE);
			vipIv.setOnClickListener(v -> {
				if (vipClickListener != null) {
					vipClickListener.onVipClick(mActivity);
				}
			});
		} else {
			vipIv.setVisibility(View.GONE);
		}

		//勋章
		List<MedalData> medalList = itemData.wear_medal;
		// Up to three worn medals go into fixed slots. A list of 1 fills slot one, 2 fills two
		// slots, and 3 or more fills three, with medals past the third not shown.
		if (medalList != null && medalList.size() > 0) {
			medalList = itemData.wear_medal;
			holder.setVisible(R.id.medal1_iv, true);
			GlideImageLoader.bindImage(mActivity, MedalData.getMedalUrl(medalList.get(0)), holder.getView(R.id.medal1_iv), GlideRequestOptions.getTransparentOptions());
			if (medalList.size() == 1) {
				holder.setVisible(R.id.medal2_iv, false);
				holder.setVisible(R.id.medal3_iv, false);
			} else if (medalList.size() == 2) {
				holder.setVisible(R.id.medal2_iv, true);
				holder.setVisible(R.id.medal3_iv, false);
				GlideImageLoader.bindImage(mActivity, MedalData.getMedalUrl(medalList.get(1)), holder.getView(R.id.medal2_iv), GlideRequestOptions.getTransparentOptions());
			} else {
				holder.setVisible(R.id.medal2_iv, true);
				holder.setVisible(R.id.medal3_iv, true);
				GlideImageLoader.bindImage(mActivity, MedalData.getMedalUrl(medalList.get(1)), holder.getView(R.id.medal2_iv), GlideRequestOptions.getTransparentOptions());
				GlideImageLoader.bindImage(mActivity, MedalData.getMedalUrl(medalList.get(2)), holder.getView(R.id.medal3_iv), GlideRequestOptions.getTransparentOptions());
			}
			// One click listener is created on the first row that has medals and is then shared by
			// all three slots of every row.
			if (medalClickListener == null) {
				medalClickListener = new CommonMedalClickListener(mActivity);
			}
			holder.setOnClickListener(R.id.medal1_iv, medalClickListener);
			holder.setOnClickListener(R.id.medal2_iv, medalClickListener);
			holder.setOnClickListener(R.id.medal3_iv, medalClickListener);

		} else {
			holder.setVisible(R.id.medal1_iv, false);
			holder.setVisible(R.id.medal2_iv, false);
			holder.setVisible(R.id.medal3_iv, false);
		}

		//重新排版
		nameTv.requestLayout();

	}

	/**
	 * Entry point for every album action. It logs the action, then looks up the album's wallpaper
	 * list. If the list already has items, the action runs at once. Otherwise a listener is
	 * attached that replays the same album, position and action through onAlbumListLoaded, and a
	 * load starts only if none is running.
	 */
	void onAlbumClick(AlbumData albumData, int position, int action) {
		logAlbumAction(action);

		// 套图对应的壁纸列表，未加载时先拉取数据
		WallpaperList wallpaperList = (WallpaperList) WallpaperListManager.getInstance().getWallpaperList(albumData.getDataid() + 800000000);
		if (wallpaperList.getListSize() > 0) {
			if (action == ACTION_DETAIL) {            // 查看列表
				openAlbumDetail(albumData, position);
			} else if (action == ACTION_VIDEO) {            // 图片转视频
				startSlidePreview(albumData);
			} else if (action == ACTION_BATCH_SET) {        // 批量设壁纸
				batchSetAlbum(albumData, wallpaperList);
			}
		} else {
			// The listener is attached even when a load is already running; only the dialog and
			// retrieveData are skipped in that case.
			wallpaperList.setListener((melnodexList, retcode) -> {
				onAlbumListLoaded(melnodexList, retcode, albumData, position, action);
			});
			if (!wallpaperList.isRetrieving()) {
				showLoadingDialog();
				wallpaperList.retrieveData();
			}
		}
	}

	/**
	 * 查看套图详情
	 */
	private void openAlbumDetail(AlbumData albumData, int position) {
		if (mActivity == null || albumData == null) {
			return;
		}

		String desc = null;
		int listID = albumData.getDataid() + 800000000;
		if (albumData.intro != null) {
			desc = albumData.intro.trim();
		}
		// 日志：查看套图
		AppDepend.Ins.provideDataManager().logAlbumClick(albumData.getDataid()).enqueue(null);
		WpDetailActivity.start(mActivity, listID, position, desc);
	}

	/**
	 * Acts only when the host is MainActivity or AlbumActivity and it returns a non-null batch
	 * helper. Each branch registers a listener that praises and collects the album after the
	 * wallpapers are set, then passes the loaded list to the helper. The branches differ only in
	 * their source label.
	 */
	private void batchSetAlbum(final AlbumData albumData, final WallpaperList list) {
		if (mActivity instanceof MainActivity) {
			BatchSetWallpaperHelper batchSetWallpaperHelper = ((MainActivity) mActivity).getBatchSetWallpaperHelper();
			if (batchSetWallpaperHelper != null) {
				UmengEvent.logBatchSetBtnClick("套图");

				batchSetWallpaperHelper.setOnSetWallpaperListener(new BatchSetWallpaperHelper.OnSetWallpaperListener() {
					@Override
					public void onSetWallpaperSuccess() {
						praiseAndCollectAlbum(albumData);
					}

					@Override
					public void onCollectWallpaperSuccess() {

					}
				});
				batchSetWallpaperHelper.setWallpaper(mActivity, list.getData(), false, "套图");
			}
		} else if (mActivity instanceof AlbumActivity) {
			BatchSetWallpaperHelper batchSetWallpaperHelper = ((AlbumActivity) mActivity).getBatchSetWallpaperHelper();
			if (batchSetWallpaperHelper != null) {
				UmengEvent.logBatchSetBtnClick("首页套图");
				batchSetWallpaperHelper.setOnSetWallpaperListener(new BatchSetWallpaperHelper.OnSetWallpaperListener() {
					@Override
					public void onSetWallpaperSuccess() {
						praiseAndCollectAlbum(albumData);
					}

					@Override
					public void onCollectWallpaperSuccess() {

					}
				});
				batchSetWallpaperHelper.setWallpaper(mActivity, list.getData(), false, "首页套图");
			}
		}
	}

	/**
	 * The praise is sent with selected state false so it counts as a new praise. Collecting
	 * happens only inside the same check, so without a praise listener or a MelnodexList the album
	 * is not collected either.
	 */
	private void praiseAndCollectAlbum(AlbumData albumData) {
		if (praiseAndDissListener != null && mData != null && mData instanceof MelnodexList) {
			//点赞
			praiseAndDissListener.onPraiseAndDissClick(
					IPraiseAndDissClickListener.TYPE.PRAISE, IPraiseAndDissClickListener.RES.ALBUM,
					false, albumData, albumData.getDataid(), ((MelnodexList) mData).getListID(), albumData.suid,
					false, false, false, false);

			// 收藏套图
			CollectManager.ALBUM.add(albumData, true);
		}
	}

	/**
	 * 套图壁纸列表加载回调
	 */
	private void onAlbumListLoaded(MelnodexList list, int retCode, AlbumData album, int position, int action) {
		if (mActivity == null || album == null) {
			return;
		}
		if (retCode == 31) { // 不作处理
			return;
		}

		// 数据加载成功
		if (retCode == 0 || retCode == 32) {
			dismissLoadingDialog();
			// The requested picture index drops to 0 when the loaded list is shorter. For example,
			// position 5 on a 3-item list opens at 0.
			if (position >= list.getListSize()) {
				position = 0;
			}
			if (action == ACTION_DETAIL) {
				openAlbumDetail(album, position);
			} else if (action == ACTION_VIDEO) {
				startSlidePreview(album);
			} else if (action == ACTION_BATCH_SET) {
				batchSetAlbum(album, (WallpaperList) list);
			}
		}
		// 网络出错
		else if (retCode == 1 || retCode == 2) {
			dismissLoadingDialog();
			ToastUtils.showLong("加载套图列表失败，请检查您的网络连接。");
		}
	}

	/**
	 * Video and batch actions log their own labels first. Otherwise sourceType 1002 logs the
	 * list-item events, and any other source logs only for the user's album list.
	 */
	private void logAlbumAction(int type) {
		// Nothing is logged without an activity or when the data is not a MelnodexList, because
		// the user-album check needs the list id.
		if (mActivity == null || !(mData instanceof MelnodexList)) {
			return;
		}
		if (type == ACTION_VIDEO) {
			UmengEvent.logAlbumClick("图片转视频");
		} else if (type == ACTION_BATCH_SET) {
			UmengEvent.logAlbumClick("批量设壁纸");
		} else if (sourceType == 1002) {
			UmengEvent.logAlbumClick("壁纸详情");
			StatisticsHelper.onEvent(mActivity, "CLICKPIC_IN_LIST_ALBUM");
			BaseUmengEvent.logClickListItem("套图");
			// Each list click is reported to Umeng, to StatisticsHelper and to the server log,
			// which is enqueued with no callback.
			AppDepend.Ins.provideDataManager().logClickListItem("套图").enqueue(null);
		} else {
			int listID = ((MelnodexList) mData).getListID();
			//来自”我的套图“
			if (listID == WallpaperListManager.LID_USER_ALBUM_LIST) {
				UmengEvent.logUserAlbumClick("壁纸详情");
				BaseUmengEvent.logClickListItem("我的套图");
				AppDepend.Ins.provideDataManager().logClickListItem("我的套图").enqueue(null);
			}
		}
	}

	/**
	 * Does nothing when no dialog is held, so success, error and onDestroy can all call it.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * One instance per bind, holding that row's adapter position. On every scroll state change it
	 * saves the strip's first child and left edge into scrollStates. When a horizontal drag
	 * settles at either end it toasts once, enables end-point parent intercept, and re-arms both 2
	 * seconds later.
	 */
	class PreviewScrollListener extends RecyclerView.OnScrollListener {
		private int position;

		private HorizontalRecyclerView previewView;

		/**
		 * Set from the latest onScrolled call: true when dx was positive, that is, the strip moved
		 * toward later thumbnails.
		 */
		private boolean scrolledForward = false;

		private boolean edgeToastEnabled = true;

		/**
		 * Runs on the main looper. The delayed message turns the edge toast back on and turns off
		 * end-point parent intercept.
		 */
		private Handler resetHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				edgeToastEnabled = true;
				if (previewView != null) {
					previewView.setEnableEndPointParentIntercept(false);
				}
			}
		};

		public PreviewScrollListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// scrollStates is null after onDestroy, so later scroll events are ignored.
			if (scrollStates == null) {
				return;
			}
			if (recyclerView instanceof HorizontalRecyclerView) {
				previewView = (HorizontalRecyclerView) recyclerView;
			}

			if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
				return;
			}
			LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
			// Child 0 is the first laid-out thumbnail. Its getLeft goes negative once it is partly
			// scrolled off, which is the offset form that scrollToPositionWithOffset takes on
			// restore.
			View topView = manager.getChildAt(0);
			if (topView != null) {
				int lastOffset = topView.getLeft();
				int lastPosition = manager.getPosition(topView);
				scrollStates.put(this.position, new ScrollState(lastPosition, lastOffset));
				DDLog.d("AlbumAdapter", "record scroll state：postion = " + this.position + "，topViewPostion = " + lastPosition + "，lastOffset = " + lastOffset);
			}

			if (newState == RecyclerView.SCROLL_STATE_IDLE && edgeToastEnabled && previewView != null && previewView.isHorizontalScroll()) {
				int firstItem = manager.findFirstCompletelyVisibleItemPosition();
				int lastItem = manager.findLastCompletelyVisibleItemPosition();
				int totalCount = manager.getItemCount();
				// Example: with 10 thumbnails, a forward swipe that leaves item 9 fully visible
				// shows the last-picture toast, and a backward swipe that leaves item 0 fully
				// visible shows the first-picture toast. A swipe away from an edge matches neither
				// case.
				if ((firstItem == 0 && !scrolledForward) || (lastItem == totalCount - 1 && scrolledForward)) {
					ToastUtils.showShort(scrolledForward ? "已到达最后一张" : "已到达第一张");
					edgeToastEnabled = false;
					previewView.setEnableEndPointParentIntercept(true);
					// Removing pending messages first restarts the 2000 ms window instead of
					// queuing several resets.
					resetHandler.removeCallbacksAndMessages(null);
					resetHandler.sendEmptyMessageDelayed(1, 2000);
				}
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			scrolledForward = dx > 0;
		}
	}

	/**
	 * Adapter index of the strip's first visible thumbnail, plus that view's left edge in pixels.
	 */
	private static class ScrollState {
		public int position;
		//left
		public int offset;

		public ScrollState(int position, int offset) {
			this.position = position;
			this.offset = offset;
		}
	}

	/**
	 * Called after the favorites page has removed an album and its row, with the row's bound
	 * position and the album.
	 */
	public interface OnDeleteFavorateListener {
		void onDeleteFavorate(int position, AlbumData albumData);
	}
}
