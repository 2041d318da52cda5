/*
 * Runs a search screen for wallpaper content. At first it shows a pager of ranking tabs and the
 * saved search history. Typing sends suggestion requests. A search can start from the search
 * button, the keyboard action, a history tag, a suggestion row or a hot word, and every route ends
 * in search(). search() records the keyword in the shared view model and in history, then stacks a
 * freshly built result view with its own tab pager over the content layout. Back and clear remove
 * that result view again. requestId, shared between searchSuggest and search, drops stale
 * suggestion responses.
 */
package com.soldaren.wallpaper.ui.search;

import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.componentbase.ringtone.RingtoneComponent;
import com.melnodex.componentbase.ringtone.config.DDListFragmentConfig;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.adapter.TabAdapter;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.adapter.TabStateAdapter;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.listener.BottomFragmentSwitchInter;
import com.soldaren.common.ui.view.FixViewPager;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.ui.view.recycler.FixLinearLayoutManager;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.list.PageListIds;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.ui.base.CommonSubTabFragment;
import com.soldaren.wallpaper.ui.base.CommonTabFragment;
import com.soldaren.wallpaper.ui.base.CommonTabFragmentFactory;
import com.soldaren.wallpaper.ui.community.UserContributionFragment;
import com.soldaren.wallpaper.ui.search.adapter.SearchSuggestAdapter;
import com.soldaren.wallpaper.ui.search.fragment.SearchCategoryFragment;
import com.soldaren.wallpaper.ui.search.fragment.SearchComplexFragment;
import com.soldaren.wallpaper.ui.search.fragment.SearchHotWordFragment;
import com.soldaren.wallpaper.ui.search.fragment.SearchMediaListFragment;
import com.soldaren.wallpaper.ui.search.fragment.SearchPostListFragment;
import com.soldaren.wallpaper.ui.search.fragment.SearchUserListFragment;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.view.DDSearchBar;
import com.soldaren.wallpaper.view.indicator.SearchNavigatorAdapter;
import com.soldaren.wallpaper.view.indicator.SearchNavigatorTabAdapter;
import com.soldaren.wallpaper.widget.flowlayout.FlowLayout;
import com.soldaren.wallpaper.widget.flowlayout.TagAdapter;
import com.soldaren.wallpaper.widget.flowlayout.TagFlowLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.OnTabClickListener;

@StatisticsPage("搜索")
public class SearchActivity extends BaseActivity implements Observer {
	/**
	 * Capacity passed to the SearchLruList in initHistory, so at most this many keywords are kept
	 * and persisted.
	 */
	private static final int HISTORY_MAX_SIZE = 10;
	public static final int SEARCH_COLOR_RING = 107;
	/**
	 * Values stored in viewModel.searchFrom by search() and passed to every result fragment. The
	 * hot-keyword value is used only when a hot word click set fromHotKeyword just before the
	 * search.
	 */
	public final static String SEARCH_FROM_HOT_KEYWORD = "hot_keyword";
	public final static String SEARCH_FROM_USER_INPUT = "user_input";
	/**
	 * Tab ids for the result pager. addResultTabs adds complex, video, image, post and user in
	 * that order. The complex tab's see-more switch relies on that order to map video, image, post
	 * and user to pages 1 to 4.
	 */
	public final static int SEARCH_RING = 106;
	public final static int SEARCH_USER = 105;
	public final static int SEARCH_POST = 104;
	public final static int SEARCH_VIDEO = 103;
	public final static int SEARCH_IMAGE = 102;
	public final static int SEARCH_COMPLEX = 101;

	@Retention(RetentionPolicy.SOURCE)
	public @interface SearchTabType {
	}

	private ProgressDialog progressDialog;

	private SearchViewModel viewModel;

	/**
	 * Ranking tab definitions, built once in initHotTabs and reused if that method runs again. The
	 * page listener and re-click handler also index into this list.
	 */
	private List<TabFragmentData> hotTabData;
	/**
	 * Replaced on every setupResultView. The complex tab's see-more listener reads it when the
	 * user taps see more, so it always targets the pager currently on screen.
	 */
	FixViewPager resultPager;
	/**
	 * Created on first use and afterwards cleared and refilled by setupResultView instead of
	 * replaced. The page listener bounds-checks against its current size.
	 */
	List<TabFragmentData> tabDataList = null;
	/**
	 * Non-null with a parent means a result page is on screen. Back and clear both test this to
	 * choose between leaving the screen and returning to the ranking tabs.
	 */
	private View resultView;

	private ImageView backIv;
	private TextView titleSearchTv;
	private EditText searchEt;
	private ImageView closeIv;
	private MagicIndicator tabIndicator;
	private FixViewPager tabPager;
	private FrameLayout contentLayout;
	private RecyclerView suggestRecycler;
	private TagAdapter<String> tagAdapter;
	private SearchLruList<String> historyList;
	private TagFlowLayout tagFlowLayout;
	private TextView clearHistoryTv;
	private LinearLayout historyLayout;
	private SearchSuggestAdapter suggestAdapter;
	/**
	 * Same list handed to suggestAdapter, so a suggestion click at position n searches exactly the
	 * string shown in row n.
	 */
	private List<String> suggestList;
	private View tabDividerView;

	private SearchTextWatcher textWatcher;//for search
	private LayoutInflater inflater;

	/**
	 * Hash of the most recent suggestion callback, or 0 after a search. A response is shown only
	 * when its callback still matches.
	 */
	private long requestId = 0;

	/**
	 * Back follows three steps. Open suggestions are hidden first. With no result page, the
	 * activity finishes. With a result page, the view model is reset and the page removed. The
	 * hardware back key is routed here too by onKeyDown.
	 */
	private class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// During or after onDestroy these fields are null, so a late click does nothing.
			if (viewModel == null || contentLayout == null) return;
			if (resultView == null || resultView.getParent() == null) {
				//在搜索联想view显示的时候，点击了返回没有搜索，隐藏掉联想view
				if (suggestRecycler != null && suggestRecycler.getVisibility() == View.VISIBLE) {
					// A null list makes notifySearchSuggestUpdate hide the recycler, which
					// consumes this back press.
					notifySearchSuggestUpdate(null);
					return;
				}
				finish();
				return;
			}
			// 审核关键词的结果页返回时，弹窗确认
			if (viewModel.keyword != null &&
					viewModel.keyword.equals("*#06#审核")) {
				// For this one keyword literal, the result page is removed only when the left
				// button of the confirmation dialog is chosen. The right button just closes the
				// dialog.
				new DDAlertDialog.Builder(mActivity)
						.setTitle("确定返回么？")
						.setLeftButton("确定", dialog -> {
							viewModel.reset();
							contentLayout.removeView(resultView);
							resultView = null;
							dialog.dismiss();
						})
						.setRightButton("取消", null)
						.show();

			} else {
				viewModel.reset();
				contentLayout.removeView(resultView);
				resultView = null;
			}
		}
	}

	private class ClearClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (viewModel == null || searchEt == null || contentLayout == null) {
				return;
			}
			// setText("") below fires onTextChanged, which hides this close icon and, if the field
			// is focused, calls searchSuggest with an empty string, clearing the suggestions.
			UmengEvent.logSearchCloseClearClick();
			searchEt.setText("");
			// Without a result page, clearing the text is all that happens. Otherwise the screen
			// also returns to the ranking tabs.
			if (resultView == null || resultView.getParent() == null) {
				return;
			}
			viewModel.reset();
			contentLayout.removeView(resultView);
			resultView = null;
		}
	}

	/**
	 * Reached only from the confirmation dialog in initHistory. It empties the in-memory list,
	 * refreshes the tags, persists the empty list, hides the history block and collapses it so it
	 * reopens as one line.
	 */
	private void clearHistory() {
		if (historyList != null) {
			historyList.clear();
		}
		if (tagAdapter != null) {
			tagAdapter.setList(historyList);
			tagAdapter.notifyDataChanged();
		}
		SearchHelper.saveSearchHistory(historyList);

		historyLayout.setVisibility(View.GONE);
		tagFlowLayout.expend(false);
	}

	private void hideKeyboard() {
		if (mActivity == null || searchEt == null) {
			return;
		}
		// The token of the search field's window is what hideSoftInputFromWindow needs. The lookup
		// may return null, which ends the call quietly.
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) return;
		imm.hideSoftInputFromWindow(searchEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Fills the LRU list from persisted history and hides the section when it is empty. It then
	 * wires the clear button, the tag rendering and tag clicks. It needs the views found in
	 * onCreate and the inflater set before it. search() later relies on tagAdapter existing.
	 */
	private void initHistory() {
		historyList = new SearchLruList<>(HISTORY_MAX_SIZE);
		historyList.addAll(SearchHelper.getSearchHistoryList());

		historyLayout.setVisibility(ListUtils.isEmpty(historyList) ? View.GONE : View.VISIBLE);
		//默认展开一行
		tagFlowLayout.setMaxLines(1);
		tagFlowLayout.expend(false);

		clearHistoryTv.setOnClickListener(view -> {
			// Quick repeated taps are ignored so only one confirmation dialog opens.
			if (CommonUtils.isFastClick()){
				return;
			}
			new DDAlertDialog.Builder(mActivity)
					.setMessage("确定要清空搜索历史吗？")
					.setLeftButton("取消", null)
					.setRightButtonTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.common_theme_color))
					.setRightButton("确定", dialog -> {
						StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_SEARCH_HISTORY_CLEAR");
						clearHistory();
						dialog.dismiss();
					})
					.show();
		});

		//设置View
		tagAdapter = new TagAdapter<String>(historyList) {
			@Override
			public View getView(FlowLayout parent, int position, String data) {
				// Each tag is a separate inflated TextView. Passing false leaves attaching to the
				// flow layout.
				TextView textView = (TextView) inflater.inflate(R.layout.wallpaperdd_item_search_history_tag, tagFlowLayout, false);
				textView.setText(data);
				return textView;
			}

			@Override
			public View getExpendView(FlowLayout parent) {
				// The expand control toggles between one line and the full list. The log records
				// the state it is leaving, for example "收起" when it was expanded.
				View expendView = inflater.inflate(R.layout.wallpaperdd_item_search_history_expend, tagFlowLayout, false);
				expendView.setOnClickListener(v -> {
					UmengEvent.logSearchHistoryClick(tagFlowLayout.isExpend() ? "收起" : "展开");
					tagFlowLayout.expend(!tagFlowLayout.isExpend());
				});
				return expendView;
			}
		};
		tagFlowLayout.setAdapter(tagAdapter);
		//点击事件
		tagFlowLayout.setOnTagClickListener((view, position, parent) -> {
			// Guards against a tag position beyond the current list after the history changed.
			// Returning false leaves the click unconsumed.
			if (historyList != null && position < historyList.size()) {
				UmengEvent.logSearchHistoryClick("搜索历史");
				search(historyList.get(position));
			}
			return false;
		});
	}

	/**
	 * The field is nulled even when the dialog was not showing, so the next showProgressDialog
	 * builds a new one.
	 */
	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * Keeps suggestList and the adapter data as the same list. A null or empty list hides the
	 * recycler, and any other list shows it.
	 */
	private void notifySearchSuggestUpdate(List<String> suggests) {
		if (suggestAdapter == null || suggestRecycler == null) {
			return;
		}
		suggestList = suggests;
		suggestAdapter.setNewData(suggestList);
		if (ListUtils.isEmpty(suggests)) {
			suggestRecycler.setVisibility(View.GONE);
		} else {
			suggestRecycler.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view model is obtained before any listener is wired, because back, clear and search
		// all read and reset it.
		viewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
		setContentView(R.layout.wallpaperdd_search_activity_layout);
		inflater = LayoutInflater.from(mActivity);
		DDSearchBar titleBar = findViewById(R.id.search_bar);
		backIv = titleBar.getLeftBackIv();
		titleSearchTv = titleBar.getTitleSearchTv();
		searchEt = titleBar.getTitleSearchEt();

		tabIndicator = findViewById(R.id.tab_view);
		tabPager = findViewById(R.id.pager_vp);
		contentLayout = findViewById(R.id.content_fl);
		closeIv = findViewById(R.id.title_search_close_iv);
		suggestRecycler = findViewById(R.id.search_suggest_rv);
		historyLayout = findViewById(R.id.history_content_ll);
		clearHistoryTv = findViewById(R.id.history_clear_tv);
		tagFlowLayout = findViewById(R.id.history_flow_layout);
		tabDividerView = findViewById(R.id.tab_divider_view);

		// The init calls need every view looked up above. initHistory must run before any search,
		// since search() refreshes tagAdapter.
		initSearchBar();
		initHistory();
		initSuggestList();
		initHotTabs();
		// Paired with the unregister in onDestroy. update() clears the search field focus when
		// this event arrives.
		EventManager.getInstance().registerEvent("event_clear_edit_text_focus", this);
	}

	/**
	 * Removes the result view and the text watcher, then nulls views and lists. Late network
	 * callbacks and listeners then hit their null checks and return.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventManager.getInstance().unregisterEvent("event_clear_edit_text_focus", this);

		if (contentLayout != null) {
			contentLayout.removeAllViews();
		}
		if (searchEt != null && textWatcher != null) {
			searchEt.removeTextChangedListener(textWatcher);
		}

		tabIndicator = null;
		tabPager = null;
		resultPager = null;
		closeIv = null;
		resultView = null;
		clearHistoryTv = null;
		tagFlowLayout = null;
		historyLayout = null;
		tagAdapter = null;
		if (historyList != null) {
			historyList.clear();
			historyList = null;
		}
		suggestRecycler = null;
		suggestAdapter = null;
		if (suggestList != null) {
			suggestList.clear();
			suggestList = null;
		}
		closeProgressDialog();

		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the back button listener so both paths behave alike. Only when
		// that view is already gone does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backIv != null) {
				backIv.performClick();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Creates and shows a dialog only when none exists, so repeated calls show one. It cannot be
	 * cancelled by the user, so closeProgressDialog must be called.
	 */
	public void showProgressDialog() {
		if (mActivity == null) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(false);
			progressDialog.setTitle("");
			progressDialog.setMessage("正在获取资源，请稍候...");
			progressDialog.show();
		}
	}

	@Override
	public void update(Observable observable, EventInfo info) {
		if (info == null) {
			return;
		}
		// The event name is compared without regard to case. Other events are ignored.
		if ("event_clear_edit_text_focus".equalsIgnoreCase(info.getEventName())) {
			if (searchEt != null) {
				searchEt.clearFocus();
			}
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, SearchActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Adds the fixed result tabs as suppliers, so each fragment reads viewModel.keyword and
	 * searchFrom only when it is created. The ringtone tab is appended last, at position 5, when
	 * the service supplies a fragment.
	 */
	private void addResultTabs() {
		tabDataList.add(new TabFragmentData(SEARCH_COMPLEX, "综合", () -> {
			SearchComplexFragment fragment = SearchComplexFragment.newInstance(viewModel.keyword, viewModel.searchFrom);
            fragment.setSeeMoreListener(tabType -> {
				// Tab types not listed, such as the ringtone tab, leave the pager where it is.
				switch (tabType) {
					case SEARCH_VIDEO:
						resultPager.setCurrentItem(1);
						break;
					case SEARCH_IMAGE:
						resultPager.setCurrentItem(2);
						break;
					case SEARCH_POST:
						resultPager.setCurrentItem(3);
						break;
					case SEARCH_USER:
						resultPager.setCurrentItem(4);
						break;
				}
			});
			return fragment;
		}));
		tabDataList.add(new TabFragmentData(SEARCH_VIDEO, "视频", () -> SearchMediaListFragment.newInstance(viewModel.keyword, viewModel.searchFrom, true)));
		tabDataList.add(new TabFragmentData(SEARCH_IMAGE, "壁纸", () -> SearchMediaListFragment.newInstance(viewModel.keyword, viewModel.searchFrom, false)));
		tabDataList.add(new TabFragmentData(SEARCH_POST, "帖子", () -> SearchPostListFragment.newInstance(viewModel.keyword, viewModel.searchFrom)));
		tabDataList.add(new TabFragmentData(SEARCH_USER, "用户", () -> SearchUserListFragment.newInstance(viewModel.keyword, viewModel.searchFrom)));
		// Without the ringtone module the service gives no fragment, and there is no ringtone tab.
		Fragment ringFragment = RingtoneComponent.Ins.service().newDDListFragment(mActivity, new DDListFragmentConfig.Builder()
				.setFrom("wallpaper")
				.setKeyword(viewModel.keyword)
				.setListType("search")
				.cailingSearch(false)
				.build());
		if (ringFragment != null) {
			tabDataList.add(new TabFragmentData(SEARCH_RING, "铃声", ringFragment));
		}
	}

	/**
	 * Inflates the result layout without attaching it, since search() adds it to contentLayout. It
	 * also rebuilds the tab list, pager adapter, indicator and tab-view logging.
	 */
	private void setupResultView() {
		resultView = LayoutInflater.from(this).inflate(R.layout.wallpaperdd_search_result, contentLayout, false);
		MagicIndicator indicator = resultView.findViewById(R.id.tab_view);
		resultPager = resultView.findViewById(R.id.pager_view);

		if (tabDataList != null) {
			tabDataList.clear();
		} else {
			tabDataList = new ArrayList<>();
		}
		// This keyword literal gets a single wallpaper tab with id 0 instead of the normal set.
		// The indicator is then hidden further down.
		if ("*#06#审核".equals(viewModel.keyword)) {
			tabDataList.add(new TabFragmentData(0, "壁纸", () -> SearchResultImageFragment.newInstance(viewModel.keyword, viewModel.searchFrom)));
		} else {
			addResultTabs();
			//上报Tab第一次显示
			if (tabDataList != null && tabDataList.size() > 0) {
				UmengEvent.logSearchTabPageShow(tabDataList.get(0).getName());
			}
		}

		resultPager.setAdapter(new TabStateAdapter(getSupportFragmentManager(), tabDataList));
		CommonNavigator commonNavigator = new CommonNavigator(mActivity);
		commonNavigator.setAdjustMode(true);
		commonNavigator.setAdapter(new SearchNavigatorAdapter(resultPager, tabDataList));
		indicator.setNavigator(commonNavigator);
		ViewPagerHelper.bind(indicator, resultPager);
		resultPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float v, int i1) {
			}

			@Override
			public void onPageSelected(int position) {
				// Bounds-checks the page position against the current tab list before reading the
				// tab name.
				if (tabDataList != null && position >= 0 && position < tabDataList.size()) {
					TabFragmentData data = tabDataList.get(position);
					if (data != null) {
						UmengEvent.logSearchTabPageShow(data.getName());
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		// Tabs are pointless with one page, as in the single-tab keyword case.
		if (tabDataList.size() == 1) {
			indicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Submits the typed text. Text made only of blanks or punctuation, including empty text
	 * because of the star, is replaced by the server's default keyword. For example, "  ,."
	 * becomes that keyword. If the config gives none, a toast appears instead. The hint in
	 * initSearchBar falls back to a literal, but this path falls back to "".
	 */
	private class SearchClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (searchEt == null) return;
			String keyword = searchEt.getText().toString();
			if (Pattern.compile("[\\p{Blank}|\\p{Punct}]*").matcher(keyword).matches()) {
				keyword = ConvertUtils.convertToString(ServerConfig.getInstance().getConfig("default_search_keyword"), "");
				if (StringUtils.isEmpty(keyword)) {
					ToastUtils.showShort("请输入合法的字符");
					return;
				}
			}
			search(keyword);
		}
	}

	/**
	 * Hub for every search route. It ignores empty keywords. It hides the keyboard and clears
	 * focus, then syncs the text field and drops pending suggestions. When tryExecuteAgreement
	 * does not handle the keyword, it resets the view model and records the source. It then swaps
	 * in a new result view and adds the keyword to the front of history.
	 */
	private void search(String keyword) {
		if (viewModel == null || contentLayout == null || searchEt == null) {
			return;
		}
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		hideKeyboard();
		// Focus is cleared before setText below, so onTextChanged sees no focus and sends no
		// suggestion request for the search text.
		searchEt.clearFocus();
		// The field is rewritten only when it differs after trimming and ignoring case. This way a
		// typed "Cat" stays as typed when the keyword is "cat".
		if (!StringUtils.equalsIgnoreCase(keyword, searchEt.getText().toString().trim())) {
			searchEt.setText(keyword);
		}
		// Zero matches no callback hash, so any suggestion response still in flight is dropped.
		requestId = 0;
		notifySearchSuggestUpdate(null);
		// A keyword handled by the helper ends here. No result page is built and nothing is added
		// to history.
		if (SearchHelper.tryExecuteAgreement(mActivity, keyword)) {
			return;
		}

		viewModel.reset();
		viewModel.keyword = keyword;

		// fromHotKeyword is a one-shot flag set by the hot word listener. It is cleared here so
		// the next search counts as user input.
		if (viewModel.fromHotKeyword) {
			viewModel.searchFrom = SEARCH_FROM_HOT_KEYWORD;
			viewModel.fromHotKeyword = false;
			UmengEvent.logSearchHotKeywordClick(viewModel.keyword);
		} else {
			viewModel.searchFrom = SEARCH_FROM_USER_INPUT;
			UmengEvent.logSearchUserInputClick(viewModel.keyword);
		}
		UmengEvent.logSearchPageSearch(viewModel.searchFrom);

		// An existing result page is removed before a new one is built, so at most one is
		// attached.
		if (resultView != null) {
			contentLayout.removeView(resultView);
			resultView = null;
		}
		setupResultView();
		contentLayout.addView(resultView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (historyList != null) {
			// The keyword goes to the front of the list created with HISTORY_MAX_SIZE. The adapter
			// is then refreshed, and the list persisted and shown.
			historyList.addFirst(keyword);
			tagAdapter.setList(historyList);
			tagAdapter.notifyDataChanged();
			SearchHelper.saveSearchHistory(historyList);

			historyLayout.setVisibility(ListUtils.isEmpty(historyList) ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 搜索Tab
	 */
	private void initHotTabs() {
		// The four ranking tabs, ids 1 to 4, are built only once. The hot word fragment sets
		// fromHotKeyword before calling search so that search() labels the source.
		if (hotTabData == null) {
            hotTabData = new ArrayList<>();
            SearchHotWordFragment hotWordFragment = SearchHotWordFragment.newInstance();
            hotWordFragment.setOnHotWordClickListener(keyword -> {
                viewModel.fromHotKeyword = true;
                search(keyword);
            });

            UserContributionFragment userContributionFragment = UserContributionFragment.newInstance(
                    PageListIds.LID_USER_LIST, "搜索-壁纸大V");
            CommonTabFragment originFragment = CommonTabFragmentFactory.getOriginFragment(true);
            SearchCategoryFragment categoryFragment = SearchCategoryFragment.newInstance();
            hotTabData.add(new TabFragmentData(1, "热词榜", hotWordFragment));
            hotTabData.add(new TabFragmentData(2, "大V榜", userContributionFragment));
            hotTabData.add(new TabFragmentData(3, "原创榜", originFragment));
            hotTabData.add(new TabFragmentData(4, "分类榜", categoryFragment));
        }
		// Opens on the first ranking tab.
		tabPager.setAdapter(new TabAdapter(getSupportFragmentManager(), hotTabData));
		tabPager.setCurrentItem(0);
		tabPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// The divider is shown only for tabs whose fragment is a CommonSubTabFragment. The
				// check runs on selection changes only.
				if (tabDividerView != null && hotTabData != null && position < hotTabData.size()) {
					TabFragmentData data = hotTabData.get(position);
					if (data != null && data.getInstance() instanceof CommonSubTabFragment) {
						tabDividerView.setVisibility(View.VISIBLE);
					} else {
						tabDividerView.setVisibility(View.GONE);
					}
				}
			}
		});

		CommonNavigatorAdapter commonNavigatorAdapter = new SearchNavigatorTabAdapter(tabPager, hotTabData);
		commonNavigatorAdapter.setOnTabClickListener(new OnTabClickListener() {
			@Override
			public void onReClick(int position) {
				// Tapping the tab that is already selected is forwarded to the fragment when it
				// implements BottomFragmentSwitchInter. Other fragments ignore it.
				if (hotTabData != null && position < hotTabData.size()) {
					TabFragmentData data = hotTabData.get(position);
					if (data != null) {
						Fragment fragment = data.getInstance();
						if (fragment instanceof BottomFragmentSwitchInter) {
							((BottomFragmentSwitchInter) fragment).reClick();
						}
					}
				}
			}

			@Override
			public void onClick(int position) {
			}
		});
		CommonNavigator commonNavigator = new CommonNavigator(mActivity);
		commonNavigator.setAdjustMode(true);
		commonNavigator.setAdapter(commonNavigatorAdapter);

		tabIndicator.setNavigator(commonNavigator);
		ViewPagerHelper.bind(tabIndicator, tabPager);
	}

	private void initSearchBar() {
		// The hint shows the server's default keyword, or the literal "搜图" when the config has
		// none.
		searchEt.setHint(ConvertUtils.convertToString(ServerConfig.getInstance().getConfig("default_search_keyword"), "搜图"));

		backIv.setOnClickListener(new BackClickListener());
		titleSearchTv.setOnClickListener(new SearchClickListener());
		textWatcher = new SearchTextWatcher();
		// Kept in a field so onDestroy can remove the same watcher instance.
		searchEt.addTextChangedListener(textWatcher);
		searchEt.setOnFocusChangeListener(new SearchFocusListener());
		searchEt.setOnEditorActionListener(new EditorActionListener());
		// The keyboard opens right away so the user can type at once.
		CommonUtils.showSoftKeyboard(searchEt, mActivity);

		closeIv.setOnClickListener(new ClearClickListener());
	}

	private class SearchTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			if (closeIv == null || searchEt == null) {
				return;
			}
			if (charSequence == null || charSequence.length() == 0) {
				closeIv.setVisibility(View.GONE);
			} else {
				closeIv.setVisibility(View.VISIBLE);
			}
			if (searchEt.hasFocus()) {
				searchSuggest(charSequence != null ? charSequence.toString().trim() : "");
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}
	}

	/**
	 * Empty input hides suggestions. Otherwise each call builds a new callback and stores its hash
	 * in requestId before enqueueing. For example, typing "a" then "ab" sends two requests with
	 * callbacks A and B. requestId ends as B's hash, so A's late response is ignored.
	 */
	private void searchSuggest(String searchInput) {
		if (TextUtils.isEmpty(searchInput)) {
			notifySearchSuggestUpdate(null);
			return;
		}
		HttpCallback<String> httpCallback = new HttpCallback<String>() {
			@Override
			public void onSuccess(ApiResponse<String> response) {
				// Drops any response whose callback is not the most recent one, because requestId
				// holds the hash of the last callback created in searchSuggest, or 0 once a search
				// has run. The input is then read again, since the field may have been cleared
				// while the request was in flight.
				if (searchEt == null || requestId != hashCode()) {
					return;
				}
				// The field may have been emptied, for instance by clear, while the request was
				// pending. Then suggestions are hidden rather than shown for stale text.
				String editText = searchEt.getText().toString().trim();
				if (StringUtils.isEmpty(editText)) {
					notifySearchSuggestUpdate(null);
					return;
				}
				String json = response.getData();
				// The response body is a JSON array of strings, turned into the list the adapter
				// shows.
				List<String> list = GsonUtils.jsonToList(json, String.class);
				notifySearchSuggestUpdate(list);
			}

			@Override
			public void onFail(String errMsg, int errCode) {
			}
		};
		requestId = httpCallback.hashCode();
		if (suggestAdapter != null) {
			// The adapter gets the input that produced the upcoming results.
			suggestAdapter.setSearchInput(searchInput);
		}
		AppDepend.Ins.provideDataManager().searchSuggest(searchInput).enqueue(httpCallback);
	}

	/**
	 * The adapter starts with suggestList, which is still null here. Clicks index into the list
	 * last passed through notifySearchSuggestUpdate, with a bounds check.
	 */
	private void initSuggestList() {
		suggestRecycler.setLayoutManager(new FixLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
		suggestAdapter = new SearchSuggestAdapter(suggestList);
		suggestAdapter.setOnItemClickListener((adapter, view, position) -> {
			if (suggestList != null && position < suggestList.size()) {
				StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_SEARCH_SUGGEST_LIST_CLICK");
				search(suggestList.get(position));
			}
		});
		suggestRecycler.setAdapter(suggestAdapter);
	}

	/**
	 * When the field regains focus with non-empty text, suggestions are fetched again. Losing
	 * focus leaves the current suggestions visible.
	 */
	private class SearchFocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (searchEt != null && searchEt.hasFocus()) {
				String searchInput = searchEt.getText().toString().trim();
				if (!StringUtils.isEmpty(searchInput)) {
					searchSuggest(searchInput);
				}
			}
		}
	}

	private class EditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
			if (titleSearchTv == null) return false;
			// The keyboard's search action, and IME_NULL as sent for a hardware Enter key, go
			// through the same path as the search button.
			if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_NULL) {
				titleSearchTv.performClick();
				return true;
			}
			return false;
		}
	}

	@Override
	protected boolean isThemeStatusBar() {
		return true;
	}
}
