/*
 * Hosts the upload screen: the user picks up to nine local images or videos, arranges them, adds a
 * description and tags, then submits. Submission runs a fixed chain of background stages, each
 * started from the previous one's onFinish: VideoThumbnailGenerateThread, then
 * CheckOriginalThread, then WriteOriginalThread only when the original flag is set, then
 * BCSUpload. BCSUpload calls back into reportToServer to post the metadata and record the returned
 * post id. The uploading flag, the submit button and the progress dialog are set together in
 * submit and reset together by every failure handler and by onUploadSuccess. finish decides
 * between a confirm dialog and returning a result from the selection and success state.
 */
package com.soldaren.wallpaper.ui.upload;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.ui.view.recycler.FixGridLayoutManager;
import com.soldaren.common.ui.view.recycler.OnRecyclerItemClickListener;
import com.soldaren.common.utils.DeviceUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.SPUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.ui.ProtocolClickableSpan;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.api.BCSUpload;
import com.soldaren.wallpaper.data.api.service.converter.LogTaskConverter;
import com.soldaren.wallpaper.data.list.PageListIds;
import com.soldaren.wallpaper.data.list.PageListType;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.list.PostList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.listeners.CommonMediaClickListener;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.RealUploadTag;
import com.soldaren.wallpaper.model.UploadTagData;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.model.level.LogTaskData;
import com.soldaren.wallpaper.ui.local.LocalDataActivity;
import com.soldaren.wallpaper.ui.local.LocalDataOption;
import com.soldaren.wallpaper.ui.local.VideoProcessThread;
import com.soldaren.wallpaper.ui.original.OriginApplyActivity;
import com.soldaren.wallpaper.ui.upload.adapter.UploadEntrancePicAdapter;
import com.soldaren.wallpaper.ui.upload.thread.CheckOriginalThread;
import com.soldaren.wallpaper.ui.upload.thread.VideoThumbnailGenerateThread;
import com.soldaren.wallpaper.ui.upload.thread.WriteOriginalThread;
import com.soldaren.wallpaper.ui.upload.view.SelectedTagView;
import com.soldaren.wallpaper.ui.vframe.VideoFrameActivity;
import com.soldaren.wallpaper.user.UserDetailActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.DDLockCommonUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传页
 */
@StatisticsPage("上传")
public class UploadEntranceActivity extends BaseActivity {
	private static final String TAG = "UploadEntranceActivity";
	/**
	 * Intent extra keys read back in initVariables; the start and startForResult helpers write
	 * them.
	 */
	public static final String KEY_BASE_DATA = "key_base_data";
	public static final String KEY_CIRCLES_DATA = "key_circles_data";
	public static final String KEY_AUTO_JUMP = "key_auto_jump";
	public static final String KEY_IS_ORIGINAL = "key_is_original";

	public static final int SELECT_PIC_REQUEST_CODE = 100;
	public static final int SELECT_VIDEO_THUMB_REQUEST_CODE = 101;

	/**
	 * Preference key under which onUploadSuccess stores the wall-clock time of the last successful
	 * upload.
	 */
	public static final String PREF_UPLOAD_LAST_TIME = "pref_upload_last_time";
	public static final int UPLOAD_PIC_MAX_SIZE = 9;    //上传照片最大数量
	private EditText descEditText;
	private RecyclerView picRecyclerView;
	private TextView submitTextView;
	private SelectedTagView selectedTagView;

	/**
	 * Current selection. It is passed by reference to the adapter, the click listener and every
	 * stage thread, and is set to null after a successful upload so that finish takes its result
	 * path.
	 */
	private ArrayList<BaseData> selectedDatas;
	/**
	 * Created or cleared when the original check finishes, then handed to WriteOriginalThread and
	 * to BCSUpload.putObjects; it stays null until the first submit reaches that point.
	 */
	private Map<Integer, String> originalStatusMap;
	private UploadEntrancePicAdapter picAdapter;
	private ItemTouchHelper itemTouchHelper;
	/**
	 * Set true in submit and cleared by each failure handler and by onUploadSuccess; while true,
	 * item child clicks and drag starts are refused and finish asks for confirmation.
	 */
	private boolean uploading = false;//is uploading data to server
	/**
	 * True until the picker has returned a usable selection, or onCreate decides not to open the
	 * picker; while true, an empty picker result closes the screen.
	 */
	private boolean needSelectData = true;
	/**
	 * Set only by onUploadSuccess and read by finish to choose RESULT_OK over RESULT_CANCELED.
	 */
	private boolean uploadSucceeded = false;

	private WriteOriginalThread writeOriginalThread = null;
	private CheckOriginalThread checkOriginalThread = null;
	private VideoThumbnailGenerateThread thumbnailThread;
	private boolean isOriginal = false;
	private ProgressDialog progressDialog;

	/**
	 * Post id parsed from the report response inside reportToServer; saveUploadPath skips writing
	 * when it is still zero or negative.
	 */
	private int postId = 0;
	/**
	 * Adapter position of the last video thumbnail tapped; used by openVideoFrame and by the
	 * frame-picker result to know which VideoData gets the new thumbnail.
	 */
	private int clickedPosition = 0;

	private UploadEntranceViewModel viewModel;
	private VideoProcessThread videoProcessThread = null;

	private CirclesData circlesData;

	@Override
	public void finish() {
		// Back handling has three levels. A tag view in delete mode is only closed. An active
		// upload or a non-empty selection asks for confirmation before the real finish. Otherwise
		// the activity returns its result and closes.
		if (selectedTagView != null && selectedTagView.isShowDelete()) {
			selectedTagView.exitDeleteView();
			return;
		}
		if (uploading) {
			new DDAlertDialog.Builder(mActivity)
					.setTitle(getResources().getString(R.string.wallpaperdd_alert_dialog_header))
					.setMessage("确定不上传当前选中的图片吗？")
					.setLeftButton(getResources().getString(R.string.wallpaperdd_text_ok_button),
							new DDAlertDialog.OnClickListener() {
								@Override
								public void onClick(DDAlertDialog dialog) {
									dialog.dismiss();
									// Calls the superclass finish directly, because this class's
									// finish would only show the same dialog again.
									UploadEntranceActivity.super.finish();
								}
							}
					)
					.setRightButton(getResources().getString(R.string.wallpaperdd_text_cancel_button), null)
					.show();
		} else {
			if (selectedDatas != null && selectedDatas.size() > 0) {
				new DDAlertDialog.Builder(mActivity)
						.setTitle(getResources().getString(R.string.wallpaperdd_alert_dialog_header))
						.setMessage("确定不上传当前选中的图片吗？")
						.setLeftButton(getResources().getString(R.string.wallpaperdd_text_ok_button),
								new DDAlertDialog.OnClickListener() {
									@Override
									public void onClick(DDAlertDialog dialog) {
										dialog.dismiss();
										UploadEntranceActivity.super.finish();
									}
								}
						)
						.setRightButton(getResources().getString(R.string.wallpaperdd_text_cancel_button), null)
						.show();
			} else {
				// Reached only with an empty or null selection, which is the state onUploadSuccess
				// leaves, so a finished upload returns RESULT_OK here.
				if (uploadSucceeded) {
					PostList postList = null;
					if (BaseApplication.isWallpaperApp()) {
						MelnodexList list = WallpaperListManager.getInstance().getWallpaperList(PageListType.PAGE_POST_LIST,
								PageListIds.LID_POST_LIST_NEW);
						if (list instanceof PostList) {
							postList = (PostList) list;
						}
					}
					if (postList != null) {
						// Makes the new-post list reload in real time so the caller can show the
						// post it just created.
						postList.forceRealtime();
					}

					setResult(RESULT_OK, new Intent());
				} else {
					setResult(RESULT_CANCELED, new Intent());
				}

				super.finish();
			}
		}
	}

	@Override
	protected boolean isThemeStatusBar() {
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == SELECT_PIC_REQUEST_CODE) {
			// When the picker was opened automatically and returns nothing, the screen has no
			// content to show, so it closes.
			if (needSelectData) {
				if (data == null) {
					finish();
					return;
				} else {
					ArrayList<BaseData> selectDatas = data.getParcelableArrayListExtra("key_select_datas");
					if (selectDatas == null || selectDatas.size() == 0) {
						finish();
						return;
					}
				}
			}

			// A cancelled picker result leaves the current selection untouched.
			if (resultCode == RESULT_OK) {
				ArrayList<BaseData> selectDatas = data.getParcelableArrayListExtra("key_select_datas");
				if (selectDatas == null || picAdapter == null) {
					return;
				}

				if (needSelectData && selectDatas.size() == 0) {
					finish();
					return;
				}

				picAdapter.setData(selectDatas);
				// After the first accepted result, later empty or cancelled picker results no
				// longer close the screen.
				needSelectData = false;
				//存储未生成缩略图的视频，单独放进后台线程处理
				for (BaseData mShareModel : selectDatas) {
					if (mShareModel instanceof VideoData) {
						VideoData videoData = (VideoData) mShareModel;
						if (!FileUtils.fileExists(videoData.thumb_url)) {
							// A single VideoProcessThread is created lazily and reused; every
							// video whose thumbnail file is missing is queued on it.
							if (videoProcessThread == null) {
								videoProcessThread = new VideoProcessThread();
								videoProcessThread.start();
							}
							videoProcessThread.addData(videoData);
						}
					}
				}

			}
		} else if (requestCode == SELECT_VIDEO_THUMB_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				String thumbPath = data.getStringExtra("extra_key_video_thumb_path");
				if (!FileUtils.fileExists(thumbPath)) {
					return;
				}

				// The position is checked against the current list because items may have been
				// removed since the thumbnail was tapped.
				if (picAdapter != null && selectedDatas != null && clickedPosition >= 0 && clickedPosition < selectedDatas.size()) {
					BaseData uploadEntranceModel = selectedDatas.get(clickedPosition);
					if (uploadEntranceModel instanceof VideoData) {
						((VideoData) uploadEntranceModel).thumb_url = thumbPath;

						// A full refresh redraws the changed tile with the thumbnail path the
						// frame picker returned.
						picAdapter.notifyDataSetChanged();
					}
				}
			}
		} else if (requestCode == 1000) {
			// Request code 1000 is forwarded to the tag view, which started that activity itself.
			selectedTagView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ViewModel is fetched before setup so its autoOpenPicker flag can be read below;
		// clearing that flag keeps a recreated activity from opening the picker again.
		viewModel = ViewModelProviders.of(this).get(UploadEntranceViewModel.class);
		setContentView(R.layout.wallpaperdd_activity_upload_entrance_new);
		// The order matters: initVariables fills selectedDatas, isOriginal and circlesData,
		// initViews builds the adapter from them, and bindListeners needs that adapter.
		initVariables();
		initViews();
		bindListeners();

		// The picker opens automatically only when the caller supplied no usable initial item;
		// otherwise the screen starts directly in edit mode.
		if (viewModel.autoOpenPicker && selectedDatas.size() <= 0) {
			openPicker();
			viewModel.autoOpenPicker = false;
		} else {
			needSelectData = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeProgressDialog();
		progressDialog = null;
		// Each stage thread is cancelled and its listener removed so a late callback cannot touch
		// views of the destroyed activity.
		if (thumbnailThread != null) {
			thumbnailThread.cancel();
			thumbnailThread.setOnGenerateListener(null);
			thumbnailThread = null;
		}
		if (checkOriginalThread != null) {
			checkOriginalThread.cancel();
			checkOriginalThread.setOnCheckListener(null);
			checkOriginalThread = null;
		}
		if (writeOriginalThread != null) {
			writeOriginalThread.cancel();
			writeOriginalThread.setOnCheckListener(null);
			writeOriginalThread = null;
		}
		if (picAdapter != null) {
			picAdapter.destroy();
		}
		if (videoProcessThread != null) {
			videoProcessThread.cancel();
			videoProcessThread = null;
		}
		// Releases the shared BCSUpload singleton, whose listener refers to this activity.
		BCSUpload.getInstance().onDestroy();
	}

	private void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void initVariables() {
		Intent intent = getIntent();
		// The initial item is accepted only if its local file (path for a video, localPath for a
		// wallpaper) exists; otherwise the selection starts empty and onCreate opens the picker.
		BaseData baseData = intent.getParcelableExtra(KEY_BASE_DATA);
		selectedDatas = new ArrayList<>();

		uploading = false;
		String path = null;
		if (baseData instanceof VideoData) {
			path = ((VideoData) baseData).path;
		} else if (baseData instanceof WallpaperData) {
			path = ((WallpaperData) baseData).localPath;
		}
		if (!StringUtils.isEmpty(path) && FileUtils.fileExists(path)) {
			selectedDatas.add(baseData);
		}
		if (intent != null) {
			isOriginal = intent.getBooleanExtra(KEY_IS_ORIGINAL, false);
			circlesData = intent.getParcelableExtra(KEY_CIRCLES_DATA);
		}
	}

	/**
	 * Convenience overload with no circle tag and the original flag off.
	 */
	public static void start(Context context, BaseData baseData, boolean autoJump) {
		start(context, baseData, null, autoJump, false);
	}

	public static void start(Context context, BaseData baseData, CirclesData circlesData, boolean autoJump) {
		start(context, baseData, circlesData, autoJump, false);
	}

	/**
	 * @param baseData 上传页初始选中的数据
	 * @param isOrigin 是否原创
	 */
	public static void start(Context context, BaseData baseData, CirclesData circlesData, boolean autoJump, boolean isOrigin) {
		Intent intent = new Intent(context, UploadEntranceActivity.class);
		intent.putExtra(KEY_BASE_DATA, baseData);
		intent.putExtra(KEY_CIRCLES_DATA, circlesData);
		intent.putExtra(KEY_AUTO_JUMP, autoJump);
		intent.putExtra(KEY_IS_ORIGINAL, isOrigin);
		context.startActivity(intent);
	}

	/**
	 * Result-returning variants pass no circle data or original flag, so initVariables reads them
	 * as null and false.
	 */
	public static void startForResult(Activity mActivity, int requestCode, BaseData baseData, boolean autoJump) {
		Intent intent = new Intent(mActivity, UploadEntranceActivity.class);
		intent.putExtra(KEY_BASE_DATA, baseData);
		intent.putExtra(KEY_AUTO_JUMP, autoJump);
		mActivity.startActivityForResult(intent, requestCode);
	}

	public static void startForResult(Fragment fragment, int requestCode, BaseData baseData, boolean autoJump) {
		Intent intent = new Intent(fragment.getActivity(), UploadEntranceActivity.class);
		intent.putExtra(KEY_BASE_DATA, baseData);
		intent.putExtra(KEY_AUTO_JUMP, autoJump);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * 显示上传进度对话框
	 */
	private void showProgressDialog() {
		// The dialog is created once and reused by later submits; it cannot be cancelled by back
		// or by touching outside, so it stays up until a stage handler closes it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setMessage("正在上传...");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void initViews() {
		descEditText = (EditText) findViewById(R.id.desc_et);
		picRecyclerView = (RecyclerView) findViewById(R.id.pic_rv);
		submitTextView = (TextView) findViewById(R.id.submit_tv);
		selectedTagView = (SelectedTagView) findViewById(R.id.select_tag_view);
		// A circle passed in by the caller becomes the first selected tag.
		if (circlesData != null) {
			List<UploadTagData> selectedTagDataList = new ArrayList<>();
			selectedTagDataList.add(circlesData.convertUploadTagData());
			selectedTagView.updateSelectedTagData(selectedTagDataList);
		}

		TextView uploadTipTv = (TextView) findViewById(R.id.upload_tip_tv);
		uploadTipTv.setText(buildUploadTip());
		uploadTipTv.setMovementMethod(LinkMovementMethod.getInstance());

		DDTopBar topBar = (DDTopBar) findViewById(R.id.top_bar);
		topBar.setTitle("上传");
		topBar.setLeftBackClickListener(v -> finish());

		// The description hint can be overridden by a remote config value; an empty value keeps
		// the layout's hint.
		String descHint = StatisticsHelper.getConfigParams(mActivity, "upload_desc_hint_text");
		if (!StringUtils.isEmpty(descHint)) {
			descEditText.setHint(descHint);
		}

		// Four-column grid of selected media tiles.
		picRecyclerView.setLayoutManager(new FixGridLayoutManager(mActivity, 4));
		picRecyclerView.addItemDecoration(new UploadGridItemDecoration());
		picAdapter = new UploadEntrancePicAdapter(selectedDatas, isOriginal);
		// Tapping a tile hides the keyboard and opens the media with preview turned off.
		picAdapter.setOnItemClickListener((adapter, view, position) -> {
			CommonUtils.closeSoftKeyboard(mActivity);

			new CommonMediaClickListener().setPreview(false).onMediaClick(mActivity, position, selectedDatas);
		});

		picAdapter.setVideoThumbOnClickListener(new UploadEntrancePicAdapter.VideoThumbOnClickListener() {
			@Override
			public void onClickListener(View view, int position) {
				clickedPosition = position;
				openVideoFrame();
			}
		});

		// Drag is not started by the helper's own long press; the item touch listener in
		// bindListeners starts it so it can apply its own conditions.
		itemTouchHelper = new ItemTouchHelper(new ItemDragAndSwipeCallback(picAdapter) {
			@Override
			public boolean isLongPressDragEnabled() {
				return false;
			}
		});
		itemTouchHelper.attachToRecyclerView(picRecyclerView);
		picRecyclerView.setAdapter(picAdapter);
	}

	/**
	 * Makes the part of the tip string from the first "4." to its end a clickable link that logs
	 * an event and opens the original-author application page.
	 */
	private SpannableStringBuilder buildUploadTip() {
		String tipStr = getString(R.string.wallpaperdd_upload_tip);
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tipStr);
		ProtocolClickableSpan originApplyProtocol = new ProtocolClickableSpan(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengEvent.logOriginAuthorApplyClick("upload_page");
				OriginApplyActivity.start(UploadEntranceActivity.this);
			}
		}, true, R.color.wallpaperdd_upload_origin_tip_color);
		spannableStringBuilder.setSpan(originApplyProtocol, tipStr.indexOf("4."), tipStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spannableStringBuilder;
	}

	private void openVideoFrame() {
		// Only VideoData items can pick a frame; the result comes back under
		// SELECT_VIDEO_THUMB_REQUEST_CODE.
		if (selectedDatas != null && clickedPosition < selectedDatas.size()) {
			BaseData uploadEntranceModel = selectedDatas.get(clickedPosition);
			if (uploadEntranceModel instanceof VideoData) {
				VideoFrameActivity.startForResult(this, SELECT_VIDEO_THUMB_REQUEST_CODE, ((VideoData) uploadEntranceModel).path);
			}
		}
	}

	private void bindListeners() {
		// Child views of a tile route to openPicker or removeItem; both are blocked while an
		// upload is running so the list the stage threads read does not change.
		picAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
			if (uploading) {
				ToastUtils.showShort("正在上传，不能操作！");
				return;
			}

			CommonUtils.closeSoftKeyboard(mActivity);

			switch (view.getId()) {
				case R.id.pic_add_iv:
					openPicker();
					break;
				case R.id.delete_iv:
					removeItem(position);
					break;
			}

		});

		picRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(picRecyclerView) {
			@Override
			public void onItemClick(RecyclerView.ViewHolder vh) {

			}

			@Override
			public void onItemLongClick(RecyclerView.ViewHolder vh) {
				// The last adapter position is never dragged, and nothing is dragged during an
				// upload.
				if (!uploading && vh.getLayoutPosition() != picAdapter.getItemCount() - 1) {
					itemTouchHelper.startDrag(vh);
				}
			}
		});

		// Returns false so the touch still reaches the RecyclerView for scrolling and item clicks.
		picRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				CommonUtils.closeSoftKeyboard(mActivity);
				if (selectedTagView != null) {
					selectedTagView.exitDeleteView();
				}
				return false;
			}
		});

		submitTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonUtils.closeSoftKeyboard(mActivity);
				submit();
			}
		});

		findViewById(R.id.content_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonUtils.closeSoftKeyboard(mActivity);
				if (selectedTagView != null) {
					selectedTagView.exitDeleteView();
				}
			}
		});
	}

	private void removeItem(int position) {
		// Ignores positions past the end of the current selection.
		if (picAdapter != null && picRecyclerView != null && selectedDatas != null && selectedDatas.size() > position) {
			picAdapter.removeData(position);
		}
	}

	private void showSuccessDialog() {
		// The dialog cannot be dismissed without choosing; both buttons call finish, which now
		// takes the success-result path.
		new DDAlertDialog.Builder(mActivity).setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setTitle("上传成功")
				.setMessage("上传内容正在审核中，可以到个人主页中查看")
				.setLeftButton("查看", new DDAlertDialog.OnClickListener() {
					@Override
					public void onClick(DDAlertDialog dialog) {
						// The profile page opens only for a logged-in user, and finish follows
						// either way.
						if (WallpaperLoginUtils.getInstance().isLogin()) {
							UserDetailActivity.start(mActivity, WallpaperLoginUtils.getInstance().getUserData());
						}
						dialog.dismiss();
						finish();
					}
				})
				.setRightButton("返回", new DDAlertDialog.OnClickListener() {
					@Override
					public void onClick(DDAlertDialog dialog) {
						dialog.dismiss();
						finish();
					}
				})
				.show();

	}

	private void openPicker() {
		if (BaseApplication.isWallpaperApp()) {
			// The current selection is passed to the picker together with the nine-item cap; the
			// two app variants request different data types and only the wallpaper app passes the
			// original flag.
			LocalDataOption option = new LocalDataOption().setPageType(LocalDataOption.EPageType.SELECT)
					.setDataType(252)
					.setContainWallpaperCache(false).setUpload(true)
					.setOriginal(isOriginal).setSelectMaxSize(UPLOAD_PIC_MAX_SIZE)
					.setSelectDatas(selectedDatas);
			LocalDataActivity.startForResult(mActivity, SELECT_PIC_REQUEST_CODE, option);
		} else {
			LocalDataOption option = new LocalDataOption().setPageType(LocalDataOption.EPageType.SELECT)
					.setDataType(254)
					.setContainWallpaperCache(false).setUpload(true).setSelectMaxSize(UPLOAD_PIC_MAX_SIZE).setSelectDatas(selectedDatas);

			LocalDataActivity.startForResult(mActivity, SELECT_PIC_REQUEST_CODE, option);
		}
	}

	private void submit() {
		// When bindPhone returns true, submit does nothing more; only a false return goes on to
		// the selection and tag checks.
		if (WallpaperLoginUtils.getInstance().bindPhone("phone_verify_upload_enable", this)) {
		} else if (selectedDatas.isEmpty()) {
			ToastUtils.showShort("您还没有选择图片哦~");
			return;
		} else {
			List<UploadTagData> selectedTagsList = selectedTagView.getSelectedTagList();

			if (selectedTagsList == null || selectedTagsList.size() == 0) {
				ToastUtils.showShort("至少选择一个标签哦~");
				return;
			}
			// Locks the button and marks the upload as running before the first stage thread
			// starts; every stage failure undoes these.
			submitTextView.setClickable(false);
			uploading = true;
			showProgressDialog();
			thumbnailThread = new VideoThumbnailGenerateThread(selectedDatas);
			thumbnailThread.setOnGenerateListener(new ThumbnailGenerateListener());
			thumbnailThread.start();
		}
	}

	private String getUploadUserKey() {
		// Locale.US keeps the user id digits ASCII whatever the device locale; the key is a fixed
		// prefix followed by the user's suid.
		return String.format(Locale.US, "%s%d", "bizhiduoduo", WallpaperLoginUtils.getInstance().getUserData().getSuid());
	}

	/**
	 * First stage callbacks: progress updates the labels, success starts the original check,
	 * failure resets the screen.
	 */
	private class ThumbnailGenerateListener implements VideoThumbnailGenerateThread.OnGenerateListener {
		@Override
		public void onProgress(int position, int totalCount) {
			showProcessProgress(position, totalCount);
		}

		@Override
		public void onFinish() {
			// Any earlier check thread is cancelled and detached before being replaced, so only
			// one check reports back.
			if (checkOriginalThread != null) {
				checkOriginalThread.cancel();
				checkOriginalThread.setOnCheckListener(null);
			}
			checkOriginalThread = new CheckOriginalThread(selectedDatas);
			checkOriginalThread.setOnCheckListener(new CheckOriginalListener());
			checkOriginalThread.start();
		}

		@Override
		public void onFailed(int position, BaseData data) {
			onThumbnailFailed(position, data);
		}
	}

	private void onThumbnailFailed(int position, BaseData data) {
		// Positions are zero-based and shown one-based; a failure at position 2 names the third
		// item.
		ToastUtils.showShort("第" + (position + 1) + "个数据无法上传，请删除后重新上传");
		submitTextView.setText("提交");
		submitTextView.setClickable(true);
		uploading = false;
		closeProgressDialog();
	}

	/**
	 * Second stage callbacks: on success the status map is reset and either the write-original
	 * stage or the upload starts.
	 */
	private class CheckOriginalListener implements CheckOriginalThread.OnCheckListener {
		@Override
		public void onProgress(int position, int totalCount) {
			showProcessProgress(position, totalCount);
		}

		@Override
		public void onFinish() {
			// Reusing one map and clearing it keeps results from an earlier submit out of this
			// one.
			if (originalStatusMap != null) {
				originalStatusMap.clear();
			} else {
				originalStatusMap = new HashMap<>();
			}

			if (isOriginal) {
				if (writeOriginalThread != null) {
					writeOriginalThread.cancel();
					writeOriginalThread.setOnCheckListener(null);
				}
				// The user key from getUploadUserKey is passed so the thread can tie each item to
				// the current user.
				writeOriginalThread = new WriteOriginalThread(selectedDatas, originalStatusMap, getUploadUserKey());
				writeOriginalThread.setOnCheckListener(new WriteOriginalListener());
				writeOriginalThread.start();
			} else {
				startUpload();
			}
		}

		@Override
		public void onFailed(int position, BaseData data) {
			onOriginalFailed(position, data);
		}
	}

	private void onOriginalFailed(int position, BaseData data) {
		ToastUtils.showShort("第" + (position + 1) + "个数据为嗨壁纸原创内容，请删除后重新上传");
		submitTextView.setText("提交");
		submitTextView.setClickable(true);
		uploading = false;
		closeProgressDialog();
	}

	/**
	 * Third stage callbacks, used only when the original flag is set; success starts the upload.
	 */
	private class WriteOriginalListener implements WriteOriginalThread.OnCheckListener {

		@Override
		public void onFailed(int position, String errorData, BaseData mShareModel) {
			onCheckFailed(position, errorData, mShareModel);
		}

		@Override
		public void onFinish() {
			startUpload();
		}

		@Override
		public void onProgress(int position, int totalCount) {
			showProcessProgress(position, totalCount);
		}
	}

	private void onCheckFailed(int position, String errorData, BaseData mShareModel) {
		// Shows the server-supplied errorData text inside the one-based item message.
		ToastUtils.showShort("第" + (position + 1) + "个数据 " + errorData + "，请删除后重新上传");
		submitTextView.setText("提交");
		submitTextView.setClickable(true);
		uploading = false;
		closeProgressDialog();
	}

	private void startUpload() {
		// The listener on the shared BCSUpload is replaced on each upload, so the latest activity
		// receives the callbacks.
		BCSUpload.getInstance().setListener(new BCSUpload.UploadListener() {
			@Override
			public void onUploadBegin() {
				showUploadStart();
			}

			@Override
			public void onUploadProgress(long current, long total) {
				// Integer percent of bytes sent; for example 512 of 2048 gives 51200 / 2048 = 25.
				long percent = current * 100 / total;
				showUploadProgress((int) percent);
			}

			@Override
			public void onOneSuccess(int nowIndex, int totalCount) {
				//一个文件上传成功，不用管
			}

			@Override
			public void onAllSuccess() {
				onUploadSuccess();
			}

			@Override
			public void onUploadFailed(int reason, Object errorData) {
				handleUploadFailure(reason, errorData);
			}
		});
		// BCSUpload calls reportToServer with its own JSON; the fields added below attach the
		// description and tags before the post is reported.
		BCSUpload.getInstance().putObjects(selectedDatas, originalStatusMap, new BCSUpload.ReportToServerCallback() {
			@Override
			public BCSUpload.ReportResult reportToServer(JSONObject jsonObject) {
				String desc = "";
				if (descEditText != null) {
					desc = descEditText.getText().toString();
				}
				ArrayList<String> selectTagList = new ArrayList<>();//过滤后选中的标签列表
				JSONArray tagJsonArray = new JSONArray(); //壁纸圈提交标签

				List<UploadTagData> selectedTagsList = selectedTagView.getSelectedTagList();// 原始选中标签数据
				if (selectedTagsList != null) {
					for (UploadTagData uploadTagData : selectedTagsList) {
						if (uploadTagData != null) {
							selectTagList.add(uploadTagData.getName());

							// Every tag name goes into labels, but only tags with a positive id go
							// into circles_tags; tags A(id 5) and B(id 0) give labels [A, B] and
							// circles_tags [{5, A}].
							if (uploadTagData.getId() > 0) {
								try {
									JSONObject tagJson = new JSONObject(GsonUtils.toJsonString(new RealUploadTag(uploadTagData.getId(), uploadTagData.getName())));
									tagJsonArray.put(tagJson);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}

				try {
					jsonObject.put("text", desc);
					jsonObject.put("labels", new JSONArray(selectTagList));
					// circles_tags is left out entirely when no tag has a positive id.
					if (tagJsonArray.length() > 0) {
						jsonObject.put("circles_tags", tagJsonArray);
					}
				} catch (JSONException e) {
					DDLog.e(TAG, "reportToServer: " + e.getMessage());
				}

				// The report request runs synchronously with execute, and its result decides
				// whether BCSUpload treats the upload as successful.
				ApiResponse<String> reportResult = AppDepend.Ins.provideDataManager().reportUploadResult(jsonObject.toString(), isOriginal).execute();
				int reportId = 0;
				// Starts at -1 so a null or unparsable response counts as failure.
				int reportErrCode = -1;
				String reportPrompt = null;
				if (reportResult != null) {
					try {
						String reportData = reportResult.getData();
						if (!StringUtils.isEmpty(reportData)) {
							JSONObject resultObj = new JSONObject(reportData);
							reportErrCode = JsonUtils.getInt(resultObj, "err");
							reportPrompt = JsonUtils.getString(resultObj, "prompt");
							JSONObject dataObj = JsonUtils.getJsonObject(resultObj, "data");
							String doTasksResult = JsonUtils.getString(resultObj, "do_task_result");
							if (dataObj != null) {
								reportId = JsonUtils.getInt(dataObj, "postid");
							}
							// Task handling, the post count increment and saving recent tags run
							// only on err 0; an exception there is swallowed so a successful
							// report still returns success.
							if (reportErrCode == 0) {//report成功
								try {
									// 正常的情况下，userPostCount +1
									LogTaskData taskData = GsonUtils.jsonToBean(doTasksResult, LogTaskData.class);
									LogTaskConverter.Ins.handleTaskResult(taskData, "", 1015);
									int userPostCount = AppDepend.Ins.provideDataManager().getUserPostCount()+1;
									AppDepend.Ins.provideDataManager().setUserPostCount(userPostCount);
									DDLog.d(TAG, "userPostCount +1: " + userPostCount);

									UploadTagHelper.saveRecentUploadTags(selectedTagsList);
								} catch (Exception e) {
								}
							}
						}
					} catch (Exception e) {
					}
				}
				// Stored for saveUploadPath; it stays 0 when the response had no data.postid.
				postId = reportId;
				return new BCSUpload.ReportResult(reportErrCode == 0, reportPrompt);
			}
		});
	}

	private void showUploadStart() {
		if (submitTextView != null) {
			submitTextView.setText("正在上传(0%)...");
		}

		if (progressDialog != null) {
			progressDialog.setMessage("正在上传(0%)...");
		}
	}

	private void showProcessProgress(int position, int totalCount) {
		// Float division truncated for display; position 1 of 3 gives 33.33, shown as 33%.
		float progress = position * 100.0f / totalCount;
		if (submitTextView != null) {
			submitTextView.setText("正在处理(" + (int) progress + "%)...");
		}
		if (progressDialog != null) {
			progressDialog.setMessage("正在处理(" + (int) progress + "%)...");
		}
	}

	private void showUploadProgress(int progress) {
		if (submitTextView != null) {
			submitTextView.setText("正在上传(" + progress + "%)...");
		}
		if (progressDialog != null) {
			progressDialog.setMessage("正在上传(" + progress + "%)...");
		}
	}

	private void handleUploadFailure(int reason, Object errorData) {
		String errMsg = null;
		// Without the submit view only the dialog is closed, and the upload state is left as it
		// is.
		if (submitTextView == null) {
			closeProgressDialog();
			return;
		}
		DDLog.d(TAG, "onUploadFailed reason == " + reason);
		// Maps BCSUpload reason codes to toast messages; unknown codes get a generic retry
		// message.
		switch (reason) {
			case 1000: {
				errMsg = "上传失败！文件未找到";
			}
			break;

			case 1001: {
				errMsg = "上传失败！";
			}
			break;

			case 1002: {
				errMsg = "上传失败！网络错误";
			}
			break;

			case 1003: {
				boolean isErrString = false;
				// For this reason a non-empty server message is shown as is; otherwise a fixed
				// server-error text is used.
				if (errorData instanceof String) {
					String errString = (String) errorData;
					if (!StringUtils.isEmpty(errString)) {
						isErrString = true;
						errMsg = errString;

					}
				}
				if (!isErrString) {
					errMsg = "上传失败！服务器响应错误";
				}
			}
			break;

			case 1004: {
				errMsg = "后台上传失败！";
				// On one device family, and only while the activity is alive, a dialog also
				// explains how to allow background activity.
				if (DeviceUtils.isHuawei() && !CommonUtils.isDestroy(mActivity)) {
					showHuaweiHelpDialog();
				}
			}
			break;

			default: {
				errMsg = "很抱歉，上传失败了，请稍后重试。";
			}
			break;
		}
		if (!StringUtils.isEmpty(errMsg)) {
			ToastUtils.showShort(errMsg);
		}

		// Every path that gets here restores the button, clears uploading and closes the dialog so
		// the user can resubmit.
		submitTextView.setText("提交");
		submitTextView.setClickable(true);
		uploading = false;
		closeProgressDialog();
	}

	private void onUploadSuccess() {
		// Must run before selectedDatas is set to null below, since it records paths from that
		// list.
		saveUploadPath(selectedDatas);
		//存储上次上传的时间
		SPUtils.savePrefLong(CommonUtils.getAppContext(), PREF_UPLOAD_LAST_TIME, System.currentTimeMillis());

		UserData mUserData = WallpaperLoginUtils.getInstance().getUserData();
		// Marks the user's post list so it reloads and includes the new post.
		WallpaperListManager.getInstance().getUserPostList(mUserData.getSuid(), mUserData.getUtoken()).setForceOld();

		if (submitTextView == null) {
			return;
		}
		submitTextView.setText("上传成功！点击返回");
		// The button now closes the screen instead of submitting again.
		submitTextView.setOnClickListener(v -> finish());

		submitTextView.setClickable(true);
		uploading = false;
		closeProgressDialog();
		// Clearing the selection together with uploadSucceeded makes finish skip the discard
		// prompt and return RESULT_OK.
		selectedDatas = null;
		uploadSucceeded = true;

		showSuccessDialog();
	}

	private void showHuaweiHelpDialog() {
		DDLog.d(TAG, "uploadFailHelp");
		new DDAlertDialog.Builder(mActivity)
				.setTitle("后台上传失败，请允许嗨壁纸后台运行")
				.setMessage("设置方式：应用启动管理页面->找到嗨壁纸->打开手动管理->勾选允许后台活动")
				.setCanceledOnTouchOutside(false)
				.setLeftButton("取消", Dialog::dismiss)
				.setRightButtonTextColor(ContextCompat.getColor(mActivity, R.color.wallpaperdd_theme_color))
				.setRightButton("去设置", dialog -> {
					// Opens the system auto-start management screen, then closes the dialog.
					DDLockCommonUtils.openHuaweiAutoStartManagement(mActivity);
					dialog.dismiss();
				})
				.show();
	}

	private void saveUploadPath(ArrayList<BaseData> infoList) {
		// Nothing is recorded without a positive postId, so a failed or id-less report writes
		// nothing.
		if (infoList == null || infoList.size() == 0 || postId <= 0) {
			return;
		}
		// Extends the stored string with "#<path>pid=<postId>" entries for each remote url and
		// local path not already present as a substring; with an empty store, url u, path p and
		// postId 42 the result is "#upid=42#ppid=42".
		StringBuilder mUploadPathBuilder = new StringBuilder(AppDepend.Ins.provideDataManager().getUploadPath());
		for (BaseData mShareModel : infoList) {
			if (mShareModel instanceof VideoData) {
				if (!mUploadPathBuilder.toString().contains(((VideoData) mShareModel).url)) {
					mUploadPathBuilder.append("#");
					mUploadPathBuilder.append(((VideoData) mShareModel).url);
					mUploadPathBuilder.append("pid=");
					mUploadPathBuilder.append(postId);
				}
				if (!mUploadPathBuilder.toString().contains(((VideoData) mShareModel).path)) {
					mUploadPathBuilder.append("#");
					mUploadPathBuilder.append(((VideoData) mShareModel).path);
					mUploadPathBuilder.append("pid=");
					mUploadPathBuilder.append(postId);
				}
			} else if (mShareModel instanceof WallpaperData) {
				if (!mUploadPathBuilder.toString().contains(((WallpaperData) mShareModel).url)) {
					mUploadPathBuilder.append("#");
					mUploadPathBuilder.append(((WallpaperData) mShareModel).url);
					mUploadPathBuilder.append("pid=");
					mUploadPathBuilder.append(postId);
				}
				if (!mUploadPathBuilder.toString().contains(((WallpaperData) mShareModel).localPath)) {
					mUploadPathBuilder.append("#");
					mUploadPathBuilder.append(((WallpaperData) mShareModel).localPath);
					mUploadPathBuilder.append("pid=");
					mUploadPathBuilder.append(postId);
				}
			}
		}
		// The whole string is written back, so earlier entries are kept and new ones follow them.
		AppDepend.Ins.provideDataManager().setUploadPath(mUploadPathBuilder.toString());
	}

}
