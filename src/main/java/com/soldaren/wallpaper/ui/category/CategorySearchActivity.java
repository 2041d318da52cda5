/*
 * Lets the user search videos, wallpapers and posts, pick results and add the picked items to one
 * category label on the server. The activity opens for a class id, label id and label name; the
 * label name seeds the search box, and the search is run at once by clicking the search button in
 * initView. Each search rebuilds a pager of three result fragments that share selectListener,
 * which asks whether an item is already added and records picks in two sets, one for videos and
 * one for wallpapers. The confirm button appears with a slide-in when anything is picked and shows
 * the count. Confirming sends both id sets to the data manager; on success the ids are merged into
 * the added-ids cache, written on a disk thread, and the activity finishes.
 */
package com.soldaren.wallpaper.ui.category;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.adapter.TabStateAdapter;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.FixViewPager;
import com.soldaren.common.ui.view.PagerSlidingTabStrip;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.cache.CacheKeyManager;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.list.cache.AddedCategoryCache;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.category.listener.ICategorySearchSelectListener;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.view.DDSearchBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * <p>
 * 分类搜索页面
 * <p>
 * Package: com.soldaren.wallpaper.ui.category
 */
public class CategorySearchActivity extends BaseActivity {
    /**
     * Tab ids passed to TabFragmentData for the video, wallpaper and post pages.
     */
    public static final int SEARCH_VIDEO = 103;
    public static final int SEARCH_IMAGE = 102;
    public static final int SEARCH_POST = 104;

    private static final String TAG = "CategorySearchActivity";

    private static final String KEY_CLASS_ID = "key_cate_class_id";
    private static final String KEY_LABEL_ID = "key_cate_label_id";
    private static final String KEY_LABEL_NAME = "key_cate_label_name";
    /**
     * Passed as the second argument to every result fragment created in initTabs.
     */
    private static final String KEY_USER_INPUT = "user_input";

    private EditText searchEditText;
    private ImageView backButton;
    private ImageView clearButton;
    private TextView searchTextView;
    private FrameLayout contentLayout;
    private TextView confirmButton;

    private View resultView;
    private FixViewPager viewPager;

    private int categoryId;
    private int labelId;
    private String labelName = "";
    /**
     * Last submitted search text; the tab factories read it when they build a fragment, so
     * fragments created after a new search get the new keyword.
     */
    private String keyword;
    /**
     * Reused across searches: cleared and refilled by initTabs instead of replaced.
     */
    private List<TabFragmentData> tabData = null;
    private Set<Integer> selectedWallpaperIds; // 记录已选择的项
    private Set<Integer> selectedVideoIds; // 记录已选择的项

    /**
     * Ids already added to this label, read from addedCache; may be null, which isCategoryAdded
     * treats as nothing added.
     */
    private Set<Integer> addedIds;
    private AddedCategoryCache addedCache;

    /**
     * Entry point; the activity closes itself unless labelId is positive.
     */
    public static void starter(Activity activity, int classId, int labelId, String labelName) {
        Intent intent = new Intent(activity, CategorySearchActivity.class);
        intent.putExtra(KEY_CLASS_ID, classId);
        intent.putExtra(KEY_LABEL_ID, labelId);
        intent.putExtra(KEY_LABEL_NAME, labelName);
        activity.startActivity(intent);
    }

    /**
     * Reads the extras; if the intent or the label id extra is missing, labelId stays 0, so the
     * page shows a toast and finishes, and the false result makes onCreate stop before any view is
     * set up.
     */
    private boolean initVariables() {
        if (getIntent() != null) {
            categoryId = getIntent().getIntExtra(KEY_CLASS_ID, 0);
            labelId = getIntent().getIntExtra(KEY_LABEL_ID, 0);
            labelName = getIntent().getStringExtra(KEY_LABEL_NAME);
        }

        if (labelId <= 0) {
            ToastUtils.showShort("无法打开页面！");
            finish();
            return false;
        }

        return true;
    }

    private void initView() {
        DDSearchBar searchBar = findViewById(R.id.search_bar);
        backButton = searchBar.getLeftBackIv();
        searchTextView = searchBar.getTitleSearchTv();
        searchEditText = searchBar.getTitleSearchEt();
        clearButton = searchBar.getTitleCloseIv();
        contentLayout = findViewById(R.id.content_fl);
        confirmButton = findViewById(R.id.sureButton);

        searchEditText.setHint("输入搜索内容");
        searchEditText.setText(labelName);
        searchEditText.addTextChangedListener(new SearchTextWatcher());
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener());
        searchTextView.setOnClickListener(new SearchClickListener());
        searchTextView.performClick();
        backButton.setOnClickListener(view -> finish());
        clearButton.setOnClickListener(view -> {
            if (searchEditText != null) {
                searchEditText.setText("");
            }
        });

        confirmButton.setVisibility(View.INVISIBLE);
        confirmButton.setOnClickListener(confirmClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wallpaperdd_activity_category_search);

        if (!initVariables()) {
            return;
        }
        // The cache key is built from categoryId and labelName, so it can only be computed after
        // initVariables has filled them.
        String addedKey = CacheKeyManager.getInstance().getAddedCategoryKey(categoryId, labelName);
        addedCache = new AddedCategoryCache(addedKey);
        addedIds = (Set<Integer>) addedCache.readCache();
        initView();

        // Selection sets start empty for each page instance; picks are not restored from anywhere.
        selectedWallpaperIds = new HashSet<>();
        selectedVideoIds = new HashSet<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the result views and drops both selection sets; onSuccess of a later response
        // checks for a destroyed activity before touching these sets.
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }

        if (selectedWallpaperIds != null) {
            selectedWallpaperIds.clear();
            selectedWallpaperIds = null;
        }

        if (selectedVideoIds != null) {
            selectedVideoIds.clear();
            selectedVideoIds = null;
        }
    }

    private void hideSoftInput() {
        if (mActivity == null || searchEditText == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 2);
    }

    /**
     * Builds a fresh result view for the current keyword: a pager with video, wallpaper and post
     * tabs whose fragments are created on demand by the lambdas, each given selectListener so all
     * three share one selection state.
     */
    private void initTabs() {
        resultView = LayoutInflater.from(mActivity).
                inflate(R.layout.wallpaperdd_category_search_result_layout, contentLayout, false);

        viewPager = resultView.findViewById(R.id.pager_view);
        // With three pages, a limit of 2 keeps every page alive from any tab, e.g. on page 0 pages
        // 1 and 2 are both kept, so picks shown in other tabs are not rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(2);
        PagerSlidingTabStrip tabStrip = resultView.findViewById(R.id.tab_view);

        if (tabData != null) {
            tabData.clear();
        } else {
            tabData = new ArrayList<>();
        }
        tabData.add(new TabFragmentData(SEARCH_VIDEO, "视频", () -> {
            CategorySearchListFragment fragment = CategorySearchListFragment.newInstance(keyword, KEY_USER_INPUT, true);
            fragment.setSearchSelectListener(selectListener);
            return fragment;
        }));
        tabData.add(new TabFragmentData(SEARCH_IMAGE, "壁纸", () -> {
            CategorySearchListFragment fragment = CategorySearchListFragment.newInstance(keyword, KEY_USER_INPUT, false);
            fragment.setSearchSelectListener(selectListener);
            return fragment;
        }));
        tabData.add(new TabFragmentData(SEARCH_POST, "帖子", () -> {
            CategorySearchPostListFragment fragment = CategorySearchPostListFragment.newInstance(keyword, KEY_USER_INPUT);
            fragment.setSearchSelectListener(selectListener);
            return fragment;
        }));

        viewPager.setAdapter(new TabStateAdapter(getSupportFragmentManager(), tabData));
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorHeight(0);
        tabStrip.setIndicatorWidthPadding(120);
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Hides the button when both sets are empty; otherwise shows it and updates the count in its
     * text.
     */
    private void updateConfirmButton() {
        if (confirmButton == null) {
            return;
        }
        if ((selectedVideoIds == null || selectedVideoIds.isEmpty())
                && (selectedWallpaperIds == null || selectedWallpaperIds.isEmpty())) {
            confirmButton.setVisibility(View.INVISIBLE);
            return;
        }
        // Only the change from invisible to visible is animated: the button slides up from its own
        // height plus 15 dp below its place to 0 over 200 ms, so later updates just change the
        // text.
        if (confirmButton.getVisibility() == View.INVISIBLE) {
            confirmButton.setVisibility(View.VISIBLE);
            int offsetY = confirmButton.getHeight() + (int) DensityUtils.dp2px(15f);
            Animator objAnimator = ObjectAnimator.ofFloat(confirmButton, "translationY", offsetY, 0f);
            objAnimator.setDuration(200);
            objAnimator.setInterpolator(new AccelerateInterpolator());
            objAnimator.start();
        }
        // The count sums both sets, e.g. 2 wallpapers and 1 video give "添加到<label>(3)".
        confirmButton.setText(String.format(Locale.getDefault(), "添加到%s(%d)", labelName,
                selectedWallpaperIds.size() + selectedVideoIds.size()));
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores rapid repeat taps, then requires at least one pick and a confirmation in a
            // dialog before anything is sent.
            if (CommonUtils.isFastClick()) {
                return;
            }

            if ((selectedWallpaperIds == null || selectedWallpaperIds.isEmpty()) && (selectedVideoIds == null || selectedVideoIds.isEmpty())) {
                ToastUtils.showShort("请先选择");
                return;
            }

            new DDAlertDialog.Builder(mActivity)
                    .setTitle("提示")
                    .setMessage("确定添加吗？")
                    .setRightButton("确定", new DDAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DDAlertDialog dialog) {
                            submitAddCategory();
                        }
                    })
                    .show();
        }
    };

    /**
     * Shared with every result fragment; routes picks into the video or wallpaper set by item type
     * and refreshes the confirm button after each change.
     */
    private ICategorySearchSelectListener selectListener = new ICategorySearchSelectListener() {
        @Override
        public boolean isAdded(int dataId) {
            return isCategoryAdded(dataId);
        }

        @Override
        public boolean isSelected(int dataId) {
            return selectedWallpaperIds.contains(dataId) || selectedVideoIds.contains(dataId);
        }

        // Adds the item without toggling, so calling it again for a picked item changes nothing;
        // items already added to the label are skipped.
        @Override
        public void onChecked(BaseData mData) {
            if (mData instanceof VideoData) {
                if (!isCategoryAdded(mData.getDataid())) {
                    selectedVideoIds.add(mData.getDataid());
                }
            } else if (mData instanceof WallpaperData) {
                if (!isCategoryAdded(mData.getDataid())) {
                    selectedWallpaperIds.add(mData.getDataid());
                }
            } else if (mData instanceof MediaData) {
                if (!isCategoryAdded(((MediaData) mData).getId())) {
                    if (((MediaData) mData).getVideo() == 1) {
                        selectedVideoIds.add(((MediaData) mData).getId());
                    } else {
                        selectedWallpaperIds.add(((MediaData) mData).getId());
                    }
                }
            }

            updateConfirmButton();
        }

        // Toggles the pick: a picked item is removed, an unpicked one is added, and items already
        // added to the label are left alone.
        @Override
        public void onCheckClick(BaseData mData) {
            if (mData instanceof VideoData) {
                if (!isCategoryAdded(mData.getDataid())) {
                    if (selectedVideoIds.contains(mData.getDataid())) {
                        selectedVideoIds.remove(mData.getDataid());
                    } else {
                        selectedVideoIds.add(mData.getDataid());
                    }
                }
            } else if (mData instanceof WallpaperData) {
                if (!isCategoryAdded(mData.getDataid())) {
                    if (selectedWallpaperIds.contains(mData.getDataid())) {
                        selectedWallpaperIds.remove(mData.getDataid());
                    } else {
                        selectedWallpaperIds.add(mData.getDataid());
                    }
                }
            } else if (mData instanceof MediaData) {
                if (!isCategoryAdded(((MediaData) mData).getId())) {
                    if (((MediaData) mData).getVideo() == 1) {
                        if (selectedVideoIds.contains(((MediaData) mData).getId())) {
                            selectedVideoIds.remove(((MediaData) mData).getId());
                        } else {
                            selectedVideoIds.add(((MediaData) mData).getId());
                        }
                    } else {
                        if (selectedWallpaperIds.contains(((MediaData) mData).getId())) {
                            selectedWallpaperIds.remove(((MediaData) mData).getId());
                        } else {
                            selectedWallpaperIds.add(((MediaData) mData).getId());
                        }
                    }
                }
            }

            updateConfirmButton();
        }
    };

    /**
     * Copies both sets into JSON arrays and sends them with categoryId and labelName in one
     * request.
     */
    private void submitAddCategory() {
        JSONArray videoIdArr = new JSONArray();
        for (Integer id : selectedVideoIds) {
            videoIdArr.put(id);
        }

        JSONArray wallpaperIdArr = new JSONArray();
        for (Integer id : selectedWallpaperIds) {
            wallpaperIdArr.put(id);
        }

        AppDepend.Ins.provideDataManager().addCategoryLabelData(categoryId, labelName, videoIdArr, wallpaperIdArr).enqueue(new HttpCallback<Void>() {
            @Override
            public void onSuccess(ApiResponse<Void> response) {
                // After destroy the selection sets are null, so returning here keeps addAll from
                // reading them.
                if (ActivityUtils.isDestroy(mActivity)) {
                    return;
                }

                ToastUtils.showShort("添加成功");
                // Merges the sent ids into the added set so later checks treat them as added, then
                // writes the set on the disk executor to keep file access off the main thread.
                if (addedIds == null) {
                    addedIds = new HashSet<>();
                }
                addedIds.addAll(selectedWallpaperIds);
                addedIds.addAll(selectedVideoIds);
                AppExecutors.getInstance().diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (addedCache != null) {
                            addedCache.writeCache(addedIds);
                        }
                    }
                });
                finish();
            }

            @Override
            public void onFail(String errMsg, int err) {
                // Shows the server's message when there is one, otherwise a generic failure text.
                if (!StringUtils.isEmpty(errMsg)) {
                    ToastUtils.showShort(errMsg);
                } else {
                    ToastUtils.showShort("添加失败");
                }
            }
        });
    }

    /**
     * False when no cache was read, so every item counts as not yet added.
     */
    private boolean isCategoryAdded(int dataId) {
        return addedIds != null && addedIds.contains(dataId);
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (clearButton == null) {
                return;
            }
            // The clear button is shown only while the box has text.
            if (s == null || s.length() == 0) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class SearchEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (searchTextView == null) {
                return false;
            }

            // Both the IME search action and an unspecified action run the same path as tapping
            // the search button; the event is consumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                searchTextView.performClick();
                return true;
            }

            return false;
        }
    }

    private class SearchClickListener implements View.OnClickListener {

        /**
         * Validates the text, swaps in the server default keyword for blank input, hides the
         * keyboard, then replaces any previous result view with a new set of tabs for the keyword.
         */
        @Override
        public void onClick(View v) {
            if (searchEditText == null || contentLayout == null) {
                return;
            }

            String searchText = searchEditText.getText().toString();
            // Matches strings made only of blanks, punctuation and '|' (a literal inside the
            // class), including the empty string; e.g. "  !!" matches and "cat!" does not.
            Pattern pattern = Pattern.compile("[\\p{Blank}|\\p{Punct}]*");
            // 如果搜索框为空或者为特殊符号，则显示默认搜索词
            if (pattern.matcher(searchText).matches()) {
                // Falls back to the configured default keyword; if that is empty too, the search
                // is refused with a toast and the old results stay.
                searchText = ConvertUtils.convertToString(ServerConfig.getInstance().getConfig("default_search_keyword"), "");
                if (StringUtils.isEmpty(searchText)) {
                    ToastUtils.showShort("请输入合法的字符");
                    return;
                } else {
                    searchEditText.setText(searchText);
                }
            }
            hideSoftInput();
            keyword = searchText;

            // The old result view is removed before initTabs inflates a new one, so only one
            // result pager sits in contentLayout.
            if (resultView != null) {
                contentLayout.removeView(resultView);
                resultView = null;
            }

            initTabs();
            contentLayout.addView(resultView,
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
