/*
 * Base activity for search screens. It wires a search bar's input field, clear icon, back button
 * and search button, shows a suggestion list while the user types, and swaps a result fragment
 * into the content container when a keyword is submitted. Each edit goes through SearchTextWatcher
 * to searchSuggest. When the subclass enables suggestions, searchSuggest sends a request through
 * searchSuggestRequest, and only the newest response reaches notifySearchSuggestUpdate. Submitting
 * by button, keyboard action or suggestion tap ends in search, which hides the list and skips a
 * keyword equal to the last one. Subclasses supply the three abstract hooks.
 */
package com.soldaren.wallpaper.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.recycler.FixLinearLayoutManager;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.search.adapter.SearchSuggestAdapter;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.view.DDSearchBar;

import java.util.List;

/**
 * 搜索页面基类
 */

public abstract class BaseSearchActivity extends BaseActivity {
    /**
     * 搜索内容输入框
     */
    private EditText searchEt;
    /**
     * 搜索头
     */
    private DDSearchBar searchBar;
    /**
     * 用于监听搜索输入变化的监听器
     */
    private TextWatcher textWatcher;
    /**
     * 清除输入图片，输入框中输入字符才会存在，用于清除输入框中的字符
     */
    private ImageView clearIv;
    /**
     * 当一些页面需要搜索联想词时，使用rv展示联想结果
     */
    private RecyclerView suggestRv;
    /**
     * 联想列表展示数据集合
     */
    private List<String> suggestList;
    /**
     * 联想列表adapter
     */
    private SearchSuggestAdapter suggestAdapter;
    /**
     * 最新请求联想结果的唯一标识
     */
    private int suggestRequestId;
    /**
     * 记录当前杯点击的关键字
     */
    private String currentKeyword;

    /**
     * Looks up the search bar's child views, attaches the text, focus and editor-action listeners,
     * and builds the suggestion list. It must run before bindClickListeners, which uses searchBar
     * and clearIv and would fail on null.
     */
    protected void initView() {
        searchBar = findViewById(R.id.search_bar);
        searchEt = searchBar.getTitleSearchEt();
        clearIv = searchBar.getTitleCloseIv();
        textWatcher = new SearchTextWatcher();
        searchEt.addTextChangedListener(textWatcher);
        searchEt.setOnFocusChangeListener(new FocusChangeListener());
        searchEt.setOnEditorActionListener(new EditorActionListener());

        suggestRv = findViewById(R.id.search_suggest_rv);
        suggestRv.setHasFixedSize(true);
        suggestRv.setLayoutManager(new FixLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        suggestAdapter = new SearchSuggestAdapter(suggestList);
        // Reads from the field rather than the adapter because notifySearchSuggestUpdate may have
        // replaced the list or set it to null; the bounds check skips taps on a position the
        // current list no longer has.
        suggestAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (suggestList != null && position < suggestList.size()) {
                search(suggestList.get(position));
            }
        });
        suggestRv.setAdapter(suggestAdapter);

        CommonUtils.showSoftKeyboard(searchEt, mActivity);
    }

    /**
     * 通知adapter更新联想搜索结果
     */
    protected void notifySearchSuggestUpdate(List<String> list) {
        // Stores the list only while the views still exist, so the click handler and the adapter
        // see the same list. Passing null is how callers clear the suggestions.
        if (suggestAdapter != null && suggestRv != null) {
            suggestList = list;
            suggestAdapter.setNewData(suggestList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_circles_search);
        // Order matters: initView assigns the views that bindClickListeners reads.
        initView();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the last submitted keyword, so the duplicate check in search cannot match an old
        // value.
        currentKeyword = "";
        searchEt = null;
        suggestRv = null;
        suggestAdapter = null;
        // The watcher is removed from the field itself, since searchEt is already null here;
        // searchBar and textWatcher are nulled only inside this branch.
        if (searchBar != null && textWatcher != null) {
            searchBar.getTitleSearchEt().removeTextChangedListener(textWatcher);
            searchBar = null;
            textWatcher = null;
        }
        // suggestList holds the same list object passed to notifySearchSuggestUpdate, so clearing
        // it empties that caller's list too.
        if (suggestList != null) {
            suggestList.clear();
            suggestList = null;
        }

    }

    /**
     * 搜素
     *
     * @param keyword 搜索关键字
     */
    protected void search(String keyword) {
        // 如果输入为空，不匹配
        if (StringUtils.isEmpty(keyword)) {
            return;
        }
        // Hides the suggestions before the duplicate check, so submitting the same keyword twice
        // still closes the list. For example, a second submit of "cat" hides the list and then
        // returns without reloading.
        if (suggestRv != null) {
            suggestRv.setVisibility(View.GONE);
        }
        // 如果输入没有变化，不重新加载
        if (StringUtils.equals(keyword, currentKeyword)) {
            return;
        } else {
            // Remembers the keyword only once it differs, so the next identical submit stops at
            // the check above.
            currentKeyword = keyword;
        }
        // Replaces any earlier result fragment in the content container. commitAllowingStateLoss
        // still commits after the activity's state has been saved, at the price that this change
        // may not be restored.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_fl,
                        getSearchResultFragment(keyword))
                .commitAllowingStateLoss();
    }

    /**
     * 联想扩展方法，搜索框变化时，当{@link #isSearchSuggest()}返回true时，本方法
     * 则为之前，发出搜索请求
     */
    protected void searchSuggest(String keyword) {
        // Does nothing unless the subclass enables suggestion mode, and does nothing once the list
        // view is gone.
        if (!isSearchSuggest()) {
            return;
        }
        if (suggestRv == null) {
            return;
        }
        // 显示联想列表
        suggestRv.setVisibility(View.VISIBLE);
        // 如果搜索关键字为空，取消对联想词获取
        if (StringUtils.isEmpty(keyword)) {
            // Empty input shows the list but clears its data instead of sending a request; the
            // clear icon reaches this path through the text watcher.
            notifySearchSuggestUpdate(null);
            return;
        }
        // 一般情况为发起联想搜索
        HttpCallback<String> httpCallback = new HttpCallback<String>() {
            // Inside this anonymous class, hashCode() is the callback's own. It matches
            // suggestRequestId only for the most recently sent request, so when "ca" and then
            // "cat" are typed, a late reply for "ca" is dropped. A null searchEt means the
            // activity was destroyed.
            @Override
            public void onSuccess(ApiResponse<String> response) {
                // 判断search已被销毁
                if (searchEt == null || suggestRequestId != hashCode()) {
                    return;
                }
                // 判断关键字是否已被清空
                String tempKeyword = searchEt.getText().toString().trim();
                // Re-reads the input because the user may have cleared it while the request was in
                // flight; a late reply must not refill an emptied list.
                if (StringUtils.isEmpty(tempKeyword)) {
                    notifySearchSuggestUpdate(null);
                    return;
                }

                // The response data is a JSON array of suggestion strings, which is converted into
                // the list the adapter shows.
                notifySearchSuggestUpdate(
                        GsonUtils.jsonToList(response.getData(), String.class));
            }

            // A failed request leaves the current suggestion list as it was.
            @Override
            public void onFail(String err, int errId) {

            }
        };
        // Records the new callback as the latest one before sending it, so the identity check in
        // onSuccess can reject replies to earlier callbacks.
        this.suggestRequestId = httpCallback.hashCode();
        if (suggestAdapter != null) {
            // Hands the current input to the adapter, which receives it together with the
            // suggestions for this keyword.
            suggestAdapter.setSearchInput(keyword);
        }
        searchSuggestRequest(httpCallback);
    }

    /**
     * 事件绑定
     */
    private void bindClickListeners() {
        // 左侧返回
        searchBar.setLeftBackClickListener(view -> finish());

        // 搜索按钮
        searchBar.setSearchClickListener(view -> {
            // Guards against clicks that arrive after onDestroy has nulled searchBar.
            if (searchBar == null) {
                return;
            }
            // 查找关键字
            String keyword = searchBar.getTitleSearchEt().getText().toString().trim();
            // Only the search button warns the user about empty input; search itself returns
            // silently on an empty keyword.
            if (StringUtils.isEmpty(keyword)) {
                ToastUtils.showShort("搜索的内容不能为空哦~");
                return;
            }
            search(keyword);
        });

        // 清空关键字
        clearIv.setOnClickListener(view -> {
            if (searchEt == null) {
                return;
            }
            // Setting empty text fires the watcher, which hides this icon and clears the
            // suggestions through searchSuggest("").
            searchEt.setText("");
        });
    }

    /**
     * 是否是联想搜索模式, 当此方法返回true时，全局搜索框变化方法中，
     * 会使用默认实现调用{@link #searchSuggestRequest(HttpCallback)}方法。
     * 若子类需要重写{@link #searchSuggest(String)}方法，不论此方法返回什么值，
     * 总不会调用{@link #searchSuggestRequest(HttpCallback)}方法。
     *
     * @return 是否是联想搜索模式
     */
    protected abstract boolean isSearchSuggest();

    /**
     * 请求搜索联想词内容接口
     */
    protected abstract void searchSuggestRequest(HttpCallback<String> callback);

    /**
     * 获取搜索后的搜索结果列表fragment
     */
    protected abstract Fragment getSearchResultFragment(String keyword);

    @Override
    protected boolean isThemeStatusBar() {
        // Returns true for every search screen built on this class.
        return true;
    }

    /**
     * 编辑框变化监听
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Skips events that arrive after onDestroy has nulled the views.
            if (clearIv == null || searchEt == null) {
                return;
            }
            // The clear icon is shown only while the field has text. Visibility is based on the
            // untrimmed text, so a single space still shows it.
            if (charSequence != null && charSequence.length() != 0) {
                clearIv.setVisibility(View.VISIBLE);
            } else {
                clearIv.setVisibility(View.GONE);
            }
            // Suggestions use the trimmed text, so "  cat " requests "cat" and input made only of
            // spaces counts as empty.
            searchSuggest(charSequence != null ? charSequence.toString().trim() : "");
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * 编辑框焦点监听，用于显示联想页面
     */
    private class FocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Checks the field's current focus rather than the callback argument. When focus
            // returns to a field that has text, the suggestions are requested again; empty input
            // does nothing here.
            if (searchEt != null && searchEt.hasFocus()) {
                String editString = searchEt.getText().toString().trim();
                if (!StringUtils.isEmpty(editString)) {
                    searchSuggest(editString);
                }
            }
        }
    }

    /**
     * 键盘搜索按钮点击事件
     */
    private class EditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (searchBar == null) {
                return false;
            }
            // Both the keyboard's search key and an unspecified action (such as the Enter key)
            // trigger a click on the bar's search text view, so keyboard submits go through the
            // same path as tapping it. The event is consumed only in these two cases.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                searchBar.getTitleSearchTv().performClick();
                return true;
            }
            return false;
        }
    }
}
