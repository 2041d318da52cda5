/*
 * Shows a full-screen, horizontally paged preview of a media list that WallpaperListManager stored
 * under the intro key, and lets the user add or remove items in a selection capped by maxSelect.
 * onCreate loads the list and the starting item from the intent, initView builds the pager and the
 * confirm button, and then bindListeners wires the select toggle and the tap that hides the bars.
 * The page listener keeps position and curData in step with the visible page, so the select icon
 * always shows the current item's state. When a selection list was loaded, finish writes it back
 * to WallpaperListManager under "select_data" and sets a result code saying whether it was
 * confirmed, changed or left alone.
 */
package com.soldaren.wallpaper.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.overscroll.OverScrollDecoratorHelper;
import com.soldaren.common.ui.view.recycler.PagerLayoutManager;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.ui.local.TempMediaList;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 壁纸大图预览界面
 *
 */
public class WpLocalDetailActivity extends BaseActivity {

	private static final String TAG = WpLocalDetailActivity.class.getSimpleName();

	/**
	 * Intent extra keys that startForResult writes and loadIntentData reads back, so both sides
	 * must use the same strings.
	 */
	private final static String KEY_LIST_ID = "key_list_id";
	private final static String KEY_LIST_POSITION = "key_list_position";
	private final static String KEY_INTRO = "key_intro";
	/**
	 * Request code used by both startForResult overloads, so the caller can recognise this
	 * screen's result.
	 */
	public static final int LOCALWALLPAPER_REQUEST_CODE = 1003;

	/**
	 * Result code for a tap on the confirm text, kept apart from RESULT_OK (selection changed) and
	 * RESULT_CANCELED (no change).
	 */
	public static final int RESULT_FINISH = 100;
	private int listId;
	/**
	 * Index of the page on screen; it starts from the intent extra and onPageSelected updates it.
	 */
	private int position;
	/**
	 * Key of the stored media list in WallpaperListManager; it may be null because both launch
	 * methods accept a null intro.
	 */
	private String intro;

	private TempMediaList mediaList;
	private BaseData curData;

	/**
	 * Selection that the select toggle edits and that finish hands back; when it is null, finish
	 * sets no result and stores nothing.
	 */
	private ArrayList<BaseData> selectDatas;
	/**
	 * Selection cap; zero or less means no cap, because both the add check and the count text
	 * apply only when it is positive.
	 */
	private int maxSelect;

	/**
	 * Set by every tap on the select icon, including a tap the cap refuses, and chooses RESULT_OK
	 * over RESULT_CANCELED in finish.
	 */
	private boolean selectChanged;

	private View titleView;
	private View bottomView;

	private TextView selectText;
	private ImageView selectIcon;

	private TextView confirmText;

	private WpDetailPagerAdapter pagerAdapter;

	/**
	 * Set only by the confirm text, so that finish reports RESULT_FINISH instead of the changed or
	 * unchanged codes.
	 */
	private boolean confirmed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.wallpaperdd_activity_local_detail);
		// If the list is missing or it has no item at position, the screen closes before any view
		// is set up, so no listener is ever bound.
		if (!loadIntentData()) {
			ToastUtils.showShort("很抱歉，打开壁纸失败。");
			finish();
			return;
		}
		// initView must run before bindListeners, because the listeners use selectIcon,
		// selectText, the bars and pagerAdapter, which initView creates.
		initView();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaList = null;
		curData = null;
		pagerAdapter = null;
		System.gc();
	}

	@Override
	public void finish() {
		// The selection goes out as a new TempMediaList under the fixed key "select_data", so the
		// calling screen can read the updated choices.
		if (selectDatas != null) {
			TempMediaList tmpList = new TempMediaList(selectDatas);
			tmpList.setCurSelectDatas(selectDatas, maxSelect);
			WallpaperListManager.getInstance().setTempMediaList("select_data", tmpList);
			// Confirm takes priority over selectChanged: toggling an item and then tapping confirm
			// gives RESULT_FINISH, while toggling and pressing back gives RESULT_OK.
			if (confirmed) {
				setResult(RESULT_FINISH);
			} else {
				setResult(selectChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
			}
		}
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes straight to the overridden finish, which stores the selection and sets
		// the result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean loadIntentData() {
		Intent itt = getIntent();
		if (itt != null) {
			// Without an intent the defaults stay (position 0, intro null), and the lookup below
			// runs with a null key.
			listId = itt.getIntExtra(KEY_LIST_ID, 0);
			position = itt.getIntExtra(KEY_LIST_POSITION, 0);
			intro = itt.getStringExtra(KEY_INTRO);
		}
		mediaList = WallpaperListManager.getInstance().getTempMediaList(intro);
		if (mediaList == null) {
			return false;
		}
		selectDatas = mediaList.getSelectDatas();
		maxSelect = mediaList.getSelectMaxSize();
		// Each load starts with an unchanged selection, so a plain back press reports
		// RESULT_CANCELED.
		selectChanged = false;
		// A null item at the requested position makes onCreate close the screen.
		curData = mediaList.getListData(position);
		return curData != null;
	}

	private void bindListeners() {
		findViewById(R.id.back_ib).setOnClickListener(view -> finish());
		// Toggles the current page's item: deselecting removes it, and selecting adds it unless
		// the cap is reached. For example, with maxSelect 9 and 9 items already chosen, a tenth
		// tap only shows a toast.
		selectIcon.setOnClickListener(view -> {
			if (selectIcon == null || mediaList == null || selectDatas == null
					|| curData == null || mActivity == null) {
				return;
			}
			// This flag is set before the cap check, so a refused add still counts as a change.
			selectChanged = true;
			if (selectIcon.isSelected()) {
				selectIcon.setSelected(false);
				selectDatas.remove(curData);
				updateConfirmText();
			} else {
				if (maxSelect > 0 && selectDatas.size() >= maxSelect) {
					ToastUtils.showShort("最多选择" + maxSelect + "个图片或视频");
					return;
				}
				selectIcon.setSelected(true);
				selectDatas.add(curData);
				updateConfirmText();
			}
		});

		// The label forwards its click to the icon, so both targets run the same toggle logic and
		// the same guards.
		selectText.setOnClickListener(v -> {
			if (selectIcon != null) {
				selectIcon.performClick();
			}
		});

		// A single tap on a page flips controlsHidden and hides both bars with INVISIBLE, which
		// keeps their space in the layout.
		pagerAdapter.setOnSingleClickListener(() -> {
			controlsHidden = !controlsHidden;
			titleView.setVisibility(controlsHidden ? View.INVISIBLE : View.VISIBLE);
			bottomView.setVisibility(controlsHidden ? View.INVISIBLE : View.VISIBLE);
		});
	}

	private void initView() {
		selectText = findViewById(R.id.select_tv);
		selectIcon = findViewById(R.id.select_iv);
		titleView = findViewById(R.id.title_rl);
		bottomView = findViewById(R.id.bottom_rl);
		confirmText = findViewById(R.id.confirm_tv);

		selectIcon.setVisibility(View.VISIBLE);
		selectText.setVisibility(View.VISIBLE);

		// The initial selected state is worked out only when the selection is not empty; otherwise
		// the icon keeps its layout default.
		if (!ListUtils.isEmpty(selectDatas)) {
			selectIcon.setSelected(selectDatas.contains(curData));
		}

		confirmText.setOnClickListener(v -> {
			confirmed = true;
			finish();
		});
		// Called once here so the count matches any items already chosen before the first tap.
		updateConfirmText();

		RecyclerView recyclerView = findViewById(R.id.list_rv);
		PagerLayoutManager layoutManager = new PagerLayoutManager(this, RecyclerView.HORIZONTAL);
		layoutManager.setOnViewPagerListener(pageListener);
		recyclerView.setLayoutManager(layoutManager);

		pagerAdapter = new WpDetailPagerAdapter(this, mediaList, false);
		recyclerView.setAdapter(pagerAdapter);
		recyclerView.scrollToPosition(position);
		getLifecycle().addObserver(pagerAdapter);

		OverScrollDecoratorHelper.setUpOverScroll(recyclerView, 1);
	}

	/**
	 * Confirm is disabled while nothing is selected. With a positive cap it shows count over cap,
	 * so 3 chosen out of 9 reads 完成(3/9); without a cap it shows just 完成.
	 */
	private void updateConfirmText() {
		if (selectDatas.size() == 0) {
			confirmText.setEnabled(false);
			confirmText.setText("完成");
		} else {
			confirmText.setEnabled(true);
			if (maxSelect > 0) {
				confirmText.setText(String.format(Locale.getDefault(), "完成(%d/%d)", selectDatas.size(), maxSelect));
			} else {
				confirmText.setText("完成");
			}
		}
	}

	/**
	 * Whether the title and bottom bars are hidden; each single tap on a page flips it.
	 */
	private boolean controlsHidden;

	/**
	 * Passes page events from the layout manager to the adapter, and on each newly selected page
	 * refreshes position, curData and the select icon.
	 */
	private final PagerLayoutManager.OnViewPagerListener pageListener = new PagerLayoutManager.OnViewPagerListener() {
		@Override
		public void onInitComplete(View itemView, int position) {
			if (pagerAdapter != null) {
				pagerAdapter.pageSelect(itemView, position);
			}
		}

		@Override
		public void onPageRelease(View itemView, int position, boolean isNext) {
			if (pagerAdapter != null) {
				pagerAdapter.pageRelease(itemView, position);
			}
		}

		@Override
		public void onPageSelected(View itemView, int position, boolean isBottom) {
			if (pagerAdapter != null) {
				pagerAdapter.pageSelect(itemView, position);
			}
			WpLocalDetailActivity.this.position = position;
			// A page index at or past the list size leaves curData on the previous item.
			if (WpLocalDetailActivity.this.position < mediaList.getListSize()) {
				curData = mediaList.getListData(WpLocalDetailActivity.this.position);
				if (selectIcon == null || selectDatas == null || curData == null) {
					return;
				}
				// The icon follows the new item, so the toggle always acts on the page the user is
				// viewing.
				selectIcon.setSelected(selectDatas.contains(curData));
			}
		}
	};

	/**
	 * In this overload the result goes to the fragment. intro must name a list already stored in
	 * WallpaperListManager, or the screen closes at once.
	 */
	public static void startForResult(Fragment fragment, int listId, int position, @Nullable String intro) {
		Intent intent = new Intent(fragment.getActivity(), WpLocalDetailActivity.class);
		intent.putExtra(KEY_LIST_ID, listId);
		intent.putExtra(KEY_LIST_POSITION, position);
		intent.putExtra(KEY_INTRO, intro);
		fragment.startActivityForResult(intent, LOCALWALLPAPER_REQUEST_CODE);
	}

	public static void startForResult(Activity activity, int listId, int position,  @Nullable String intro) {
		Intent intent = new Intent(activity, WpLocalDetailActivity.class);
		intent.putExtra(KEY_LIST_ID, listId);
		intent.putExtra(KEY_LIST_POSITION, position);
		intent.putExtra(KEY_INTRO, intro);
		activity.startActivityForResult(intent, LOCALWALLPAPER_REQUEST_CODE);
	}
}
