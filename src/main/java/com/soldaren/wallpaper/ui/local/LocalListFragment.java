/*
 * Shows local videos and wallpapers in a three-column grid, either for browsing (LIST) or for
 * picking items with a confirm button (SELECT). onCreate reads the option, the filter mode, the
 * folder path and both lists from the arguments set by newInstance. onCreateView then binds the
 * views and calls initView, which builds the adapter, the empty prompt, the filter checkboxes and
 * the click handlers. Package-level callers drive startLoading, appendData and onLoadFinished or
 * onLoadFailed. A result for request 1003 replaces the selection from WallpaperListManager's
 * temporary list.
 */
package com.soldaren.wallpaper.ui.local;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.BaseFragment;
import com.soldaren.common.ui.view.recycler.FixGridLayoutManager;
import com.soldaren.common.ui.view.recycler.GridItemDecoration;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.listeners.CommonMediaClickListener;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Locale;

@StatisticsPage("本地文件列表")
public class LocalListFragment extends BaseFragment {
	private static final String TAG = "LocalListFragment";

	/**
	 * Column count for the FixGridLayoutManager built in initView.
	 */
	private static final int GRID_SPAN_COUNT = 3;
    /**
     * Argument keys shared by newInstance and onCreate; the option itself uses the literal
     * "key_local_data_option" in both places, so the two strings must stay identical.
     */
    private static final String KEY_FOLDER_PATH = "key_folder_path";
	private static final String KEY_DATAS = "key_datas";
	private static final String KEY_SELECT_DATAS = "key_select_datas";
	private static final String KEY_JUST_LOOK_AT_ONE_DATA = "key_just_look_at_one_data";
	private static final String KEY_TAG = "key_tag";

	private RecyclerView recyclerView;
	private View emptyPromptLayout;
	private TextView emptyPromptText;

	private RelativeLayout bottomLayout;
	private AppCompatCheckBox justLookAtVideoCheckBox;
	private AppCompatCheckBox justLookAtPicCheckBox;
	private TextView confirmText;

	/**
	 * Supplies mode (LIST or SELECT), dataType (252, 253 or 254) and maxSelectCount, which
	 * together decide the layout in initView and the confirm label.
	 */
	private LocalDataOption dataOption;
	// 11: 全部, 12: 只看视频, 13: 只看图片
	private int justLookAtOneData = 11;
	/**
	 * When non-null, appendData keeps only items whose parent directory equals this value,
	 * ignoring case; getFolderPath keeps the trailing slash, so this value must end with "/" to
	 * match.
	 */
	private String folderPath;
	/**
	 * A fresh list filled from the arguments in onCreate, then grown by appendData in step with
	 * the adapter.
	 */
	private ArrayList<BaseData> datas = null;
	/**
	 * Passed to the adapter at construction; onActivityResult clears and refills this same
	 * instance instead of assigning a new list.
	 */
	private ArrayList<BaseData> selectDatas = null;

	private LocalDataAdapter adapter;

	/**
	 * True only between onCreateView and onDestroyView.
	 */
	private boolean hasInit = false;

	/**
	 * Matches the tag stored by newInstance; a bundle without a tag yields null from getString, so
	 * the result is false.
	 */
	public static boolean equalsByTag(String tag, Bundle bundle) {
		if (tag == null || bundle == null) {
			return false;
		}
		String myTag = bundle.getString(KEY_TAG);
		return tag.equals(myTag);
	}

	/**
	 * Needs onCreate to have run and the views to be bound. The bottom bar starts hidden and is
	 * shown by SELECT mode or by type 252. For example, LIST with 252 shows the bar with both
	 * checkboxes but no confirm; SELECT with 253 shows the bar with only confirm.
	 */
	private void initView() {
		bottomLayout.setVisibility(View.GONE);
		// 初始化并设置RecyclerView的adapter
		switch (dataOption.mode) {
			case LIST:
				adapter = new LocalDataAdapter(mActivity,
								false,
								selectDatas,
								dataOption.maxSelectCount);
				confirmText.setVisibility(View.GONE);
				break;

			case SELECT:
				adapter = new LocalDataAdapter(mActivity,
								true,
								selectDatas,
								dataOption.maxSelectCount);
				updateConfirmButton();
				confirmText.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				break;
		}


		// 初始化空页面显示（252: 图片和视频, 253: 图片, 254: 视频）
		switch (dataOption.dataType) {
			case 253:
				emptyPromptText.setText("没有找到本地图片");
				justLookAtVideoCheckBox.setVisibility(View.GONE);
				justLookAtPicCheckBox.setVisibility(View.GONE);
				break;
			case 254:
				emptyPromptText.setText("没有找到本地视频");
				justLookAtVideoCheckBox.setVisibility(View.GONE);
				justLookAtPicCheckBox.setVisibility(View.GONE);
				break;
			case 252:
				emptyPromptText.setText("没有找到本地图片和视频");
				justLookAtVideoCheckBox.setVisibility(View.VISIBLE);
				justLookAtPicCheckBox.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				break;
		}

		// 未在加载时，根据数据是否为空显示空页面提示
		if (!loading) {
            emptyPromptLayout.setVisibility(datas.size() == 0 ? View.VISIBLE : View.GONE);
        }

		justLookAtVideoCheckBox.setChecked(justLookAtOneData == 12);
		justLookAtPicCheckBox.setChecked(justLookAtOneData == 13);

		adapter.setJustLookAtOneData(justLookAtOneData);
		adapter.setData(datas);

		adapter.setOnItemClickListener(new ItemClickListener());
		adapter.setOnSelectChangedListener(new SelectChangeListener());

		final FixGridLayoutManager manager = new FixGridLayoutManager(mActivity, GRID_SPAN_COUNT);
		recyclerView.setLayoutManager(manager);
		recyclerView.addItemDecoration(new GridItemDecoration(CommonUtils.dip2px(1), CommonUtils.dip2px(1)));
		recyclerView.setAdapter(adapter);

		// Together the two boxes act like radio buttons that can also both be off. Trace: with
		// video on (12), tapping pic runs this listener with false while pic is already checked,
		// so nothing resets to 11; the pic listener then sets 13.
		justLookAtVideoCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 只要checkbox任意有一个为空，就过滤掉
            if (justLookAtVideoCheckBox == null || justLookAtPicCheckBox == null) {
                return;
            }

            if (isChecked) {
                justLookAtPicCheckBox.setChecked(false);
                justLookAtOneData = 12;
                adapter.setJustLookAtOneData(justLookAtOneData);
            }

            if (!isChecked && !justLookAtPicCheckBox.isChecked()) {
                justLookAtOneData = 11;
                adapter.setJustLookAtOneData(justLookAtOneData);
            }
        });

		justLookAtPicCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 只要checkbox任意有一个为空，就过滤掉
            if (justLookAtVideoCheckBox == null || justLookAtPicCheckBox == null) {
                return;
            }
            if (isChecked) {
                justLookAtVideoCheckBox.setChecked(false);
                justLookAtOneData = 13;
                adapter.setJustLookAtOneData(justLookAtOneData);
            }

            if (!isChecked && !justLookAtVideoCheckBox.isChecked()) {
                justLookAtOneData = 11;
                adapter.setJustLookAtOneData(justLookAtOneData);
            }
        });

		// Finishing the selection is left to the host, and only when it is a LocalDataActivity.
		confirmText.setOnClickListener(v -> {
            if (mActivity instanceof LocalDataActivity) {
                ((LocalDataActivity) mActivity).selectFinish();
            }
        });
	}

	/**
	 * Any justLookAtOne other than 12 or 13 leaves both filter boxes unchecked and shows all
	 * items.
	 */
	public static LocalListFragment newInstance(LocalDataOption option, int justLookAtOne, String folderPath, String tag,
                                                ArrayList<BaseData> datas, ArrayList<BaseData> selectDatas) {
        Bundle args = new Bundle();
        args.putParcelable("key_local_data_option", option);
		args.putInt(KEY_JUST_LOOK_AT_ONE_DATA, justLookAtOne);
        args.putString(KEY_FOLDER_PATH, folderPath);
		args.putString(KEY_TAG, tag);
		args.putParcelableArrayList(KEY_DATAS, datas);
		args.putParcelableArrayList(KEY_SELECT_DATAS, selectDatas);
		LocalListFragment fragment = new LocalListFragment();
        fragment.setArguments(args);
		return fragment;
	}

	public int getJustLookAtOneData() {
		return justLookAtOneData;
	}

	public boolean isHasInit() {
		return hasInit;
	}

	/**
	 * 选中数据变化后，刷新列表的选中状态和完成按钮
	 */
	public void notifySelectDatas() {
		if (adapter != null) {
			// Sends the "check" payload for every row so the adapter can rebind a partial update
			// rather than a full one.
			adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "check");
		}
		if (selectDatas != null && confirmText != null && dataOption != null) {
			updateConfirmButton();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request 1003, and only results RESULT_OK or 100; any other result leaves
		// the selection untouched.
		if (requestCode == 1003) {
			if (resultCode == Activity.RESULT_OK || resultCode == 100) {
				TempMediaList tempMediaList = WallpaperListManager.getInstance()
						.getTempMediaList("select_data");
				if (tempMediaList == null) {
					return;
				}
				ArrayList<BaseData> datas = tempMediaList.getSelectDatas();
				if (datas == null) {
					return;
				}
				// Refilled in place so the list the adapter received sees the new selection.
				selectDatas.clear();
				selectDatas.addAll(datas);
				// The temporary list is removed after use, so the same result is not applied
				// twice.
				WallpaperListManager.getInstance().removeTempMediaList("select_data");
				notifySelectDatas();

				// 结果码为100时直接完成选择
				if (resultCode == 100) {
					// Result 100 means the selection is done, so this runs the same path as
					// tapping confirm.
					confirmText.performClick();
				}
			}
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required; a fragment built without newInstance has none and this call
        // throws. A missing option falls back to a default LocalDataOption.
        dataOption = getArguments().getParcelable("key_local_data_option");
        if (dataOption == null) {
            dataOption = new LocalDataOption();
        }

        // getInt returns 0 when the key is absent, which counts as no filter.
        justLookAtOneData = getArguments().getInt(KEY_JUST_LOOK_AT_ONE_DATA);
        folderPath = getArguments().getString(KEY_FOLDER_PATH);

		ArrayList<BaseData> dataList = getArguments().getParcelableArrayList(KEY_DATAS);
		selectDatas = getArguments().getParcelableArrayList(KEY_SELECT_DATAS);

		if (dataList == null) {
			datas = new ArrayList<>();
		} else {
			datas = new ArrayList<>(dataList);
		}
		if (selectDatas == null) {
			selectDatas = new ArrayList<>();
		}
    }

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Every view field must be bound before initView, which uses them all.
		View view = inflater.inflate(R.layout.wallpaperdd_fragment_local_list, container, false);
		recyclerView = view.findViewById(R.id.list_rv);
        emptyPromptLayout = view.findViewById(R.id.empty_prompt_rl);
        emptyPromptText = view.findViewById(R.id.empty_prompt_tv);
        bottomLayout = view.findViewById(R.id.bottom_rl);
        justLookAtVideoCheckBox = view.findViewById(R.id.just_look_at_video_rb);
        justLookAtPicCheckBox = view.findViewById(R.id.just_look_at_pic_rb);
        confirmText = view.findViewById(R.id.confirm_tv);
		initView();
		hasInit = true;
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adapter != null) {
			// Releases the adapter's resources; hasInit returns to false so callers know the views
			// are gone.
			adapter.destory();
		}
		hasInit = false;
	}

	/**
	 * Accepts any mode despite its name. Setting the checkboxes fires their listeners, which
	 * assign the same value again. For example, passing 13 unchecks video and then checks pic, and
	 * the pic listener sets 13.
	 */
	public void setJustLookAtVideo(int justLookAtVideo) {
		justLookAtOneData = justLookAtVideo;
		if (adapter != null) {
			adapter.setJustLookAtOneData(justLookAtOneData);
		}
		if (justLookAtVideoCheckBox != null) {
			justLookAtVideoCheckBox.setChecked(justLookAtOneData == 12);
		}
		if (justLookAtPicCheckBox != null) {
			justLookAtPicCheckBox.setChecked(justLookAtOneData == 13);
		}
	}

	/**
	 * Refreshes the confirm label after each selection change; the position argument is not needed
	 * for that.
	 */
	private class SelectChangeListener implements LocalDataAdapter.OnSelectChangedListener {

		@Override
		public void onSelectChanged(int posOfAll) {
			if (confirmText != null && selectDatas != null ) {
				updateConfirmButton();
			}
		}
	}

	/**
	 * Example: 2 selected with a maximum of 9 shows "完成(2/9)". A maximum of 0 or less means no
	 * limit is shown.
	 */
	private void updateConfirmButton() {
		// 当前选择的列表为空时，完成按钮不可点
		if (selectDatas.size() == 0) {
			confirmText.setEnabled(false);
			confirmText.setText("完成");
		} else {
			confirmText.setEnabled(true);

			if (dataOption.maxSelectCount > 0) {
				confirmText.setText(String.format(Locale.getDefault(), "完成(%d/%d)",
						selectDatas.size(), dataOption.maxSelectCount));
			} else {
				confirmText.setText("完成");
			}
		}
	}

	/**
	 * The clicked position indexes the list the grid currently shows. That is the adapter's video
	 * list for mode 12 or its picture list for mode 13, falling back to the full datas when that
	 * list is null.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (datas == null || adapter == null) {
				return;
			}
			switch (dataOption.mode) {
				case LIST: {
					ArrayList<BaseData> finalDatas;
					if (getJustLookAtOneData() == 12 &&
							adapter.getVideoDatas() != null) {
						finalDatas = adapter.getVideoDatas();
					} else if (getJustLookAtOneData() == 13 &&
							adapter.getPicDatas() != null) {
						finalDatas = adapter.getPicDatas();
					} else {
						finalDatas = datas;
					}
					new CommonMediaClickListener().onMediaClick(mActivity, position, finalDatas);
				}
				break;

				case SELECT: {
					ArrayList<BaseData> finalDatas;
					if (getJustLookAtOneData() == 12 &&
							adapter.getVideoDatas() != null) {
						finalDatas = adapter.getVideoDatas();
					} else if (getJustLookAtOneData() == 13 &&
							adapter.getPicDatas() != null) {
						finalDatas = adapter.getPicDatas();
					} else {
						finalDatas = datas;
					}

					// 复制一份当前选择的列表传递出去
					ArrayList<BaseData> curSelectDatas = new ArrayList<>();
					if (selectDatas != null) {
						curSelectDatas.addAll(selectDatas);
					}
					new CommonMediaClickListener()
							.setIntoLocalWallpaper(true)
							.setCurSelectDatas(curSelectDatas, dataOption.maxSelectCount)
							.setFragment(LocalListFragment.this)
							.onMediaClick(mActivity, position, finalDatas);
				}
				break;
			}
        }
    }

    /**
     * Setting loading stops initView from showing the empty prompt if the view is rebuilt
     * mid-load.
     */
    void startLoading(int onlyRequestWhat) {
		if (emptyPromptLayout != null) {
			emptyPromptLayout.setVisibility(View.GONE);
		}
		loading = true;
	}

	private boolean loading = false;
	/**
	 * The empty prompt is decided only once loading ends, from the full datas size.
	 */
	void onLoadFinished() {
		if (datas != null && emptyPromptLayout != null) {
			emptyPromptLayout.setVisibility(datas.size() == 0 ? View.VISIBLE : View.GONE);
		}
		loading = false;
	}

	/**
	 * Clears the flag only; the empty prompt keeps whatever state it had.
	 */
	void onLoadFailed(String msg, int failedType) {
		loading = false;
	}

	/**
	 * Example: with folderPath "/sdcard/DCIM/", an item at "/sdcard/dcim/a.mp4" is kept and one at
	 * "/sdcard/Movies/b.mp4" is dropped. The inserted range is measured from the adapter's count
	 * before and after addData, so it follows the adapter's own count rather than dataList.size().
	 */
	void appendData(ArrayList<BaseData> dataList, int position, int listType) {
		if (adapter == null|| datas == null || dataList == null) {
			return;
		}

		// 需要过滤当前文件夹
		if (folderPath != null) {
			ArrayList<BaseData> filterList = new ArrayList<>();
			for (BaseData data : dataList) {
				String path = getFolderPath(data);
				if (path == null) continue;
				if (path.equalsIgnoreCase(folderPath)) {
					filterList.add(data);
				}
			}
			dataList = filterList;
		}

		datas.addAll(dataList);
		int start = adapter.getItemCount();
		adapter.addData(dataList);
		adapter.notifyItemRangeInserted(start, adapter.getItemCount() - start);
	}

	/**
	 * Only VideoData.path and WallpaperData.localPath are considered; other types, empty paths and
	 * paths without "/" return null and are skipped by appendData. For "/sdcard/DCIM/a.jpg" the
	 * result is "/sdcard/DCIM/".
	 */
	private String getFolderPath(BaseData data) {
		// 只处理文件的情况
        String path;
        if (data instanceof VideoData) {
            path = ((VideoData)data).path;
        } else if (data instanceof WallpaperData) {
            path = ((WallpaperData)data).localPath;
        } else {
            path = null;
        }

		if (StringUtils.isEmpty(path)) {
			return null;
		}

		int index = path.lastIndexOf("/");
		if (index < 0) {
			return null;
		}

		return path.substring(0, index+1);
	}
}
