/*
 * A search screen that switches one container between a hot-word list and a result list. onCreate
 * finds the views, adds both fragments with the results hidden, and then wires the listeners. A
 * query from the edit box, sent by Enter or the search button, or a chosen hot word goes through
 * performSearch. performSearch swaps the edit box for a label showing the query, asks
 * searchResultFragment to search and shows the results. Back, from the key or the back button,
 * returns from results to hot words before the activity closes.
 */
package com.melnodex.duonewslib.ui.activity;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.duonewslib.DuoNewsContext;
import com.melnodex.duonewslib.DuoNewsResources;
import com.melnodex.duonewslib.util.DensityUtils;
import com.melnodex.duonewslib.util.LogUtils;
import com.melnodex.duonewslib.util.StringUtils;
import com.melnodex.duonewslib.ui.fragment.HotWordFragment;
import com.melnodex.duonewslib.ui.fragment.SearchResultFragment;
import com.melnodex.duonewslib.widget.swipeback.app.SwipeBackActivity;

public class SearchActivity extends SwipeBackActivity implements View.OnClickListener,
    HotWordFragment.OnHotWordClickListener {

  private static final String TAG = "SearchActivity";

  private ImageView backButton;
  private TextView searchKeywordView;
  private ImageView deleteButton;
  private TextView searchButton;
  private EditText searchEdit;
  private HotWordFragment hotWordFragment;
  private SearchResultFragment searchResultFragment;
  /**
   * Both flags become true in initFragments and are never cleared, so the add branches in
   * showHotWordList and showSearchResultList never run after that.
   */
  private boolean isHotWordShown = false;
  private boolean isSearchResultShown = false;
  /**
   * The last query taken by doSearch; performSearch works from its own parameter instead.
   */
  private String keyword;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(DuoNewsResources.layout.activity_news_search);

    initViews();
    initFragments();
    bindListeners();
  }

  /**
   * Both fragments go into the same container in one transaction, with results hidden, so
   * switching later only shows and hides them.
   */
  private void initFragments() {
    hotWordFragment = new HotWordFragment();
    searchResultFragment = new SearchResultFragment();
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    ft.add(DuoNewsResources.id.search_container, hotWordFragment);
    isHotWordShown = true;
    ft.add(DuoNewsResources.id.search_container, searchResultFragment);
    isSearchResultShown = true;
    ft.hide(searchResultFragment);
    ft.commitAllowingStateLoss();
  }

  /**
   * Shows the hot words and hides the results only if they are currently visible.
   * handleBackPressed calls this.
   */
  public void showHotWordList() {
    LogUtils.d(TAG, "showHotwordlist");
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    if (!hotWordFragment.isAdded() && !isHotWordShown) {
      ft.add(DuoNewsResources.id.search_container, hotWordFragment);
    }
    ft.show(hotWordFragment);
    if (searchResultFragment.isAdded() && searchResultFragment.isVisible()) {
      ft.hide(searchResultFragment);
    }
    ft.commitAllowingStateLoss();
  }

  /**
   * The reverse of showHotWordList: shows the results and hides the hot words if they are visible.
   */
  public void showSearchResultList() {
    LogUtils.d(TAG, "showSearchRingList");
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    if (!searchResultFragment.isAdded() && !isSearchResultShown) {
      ft.add(DuoNewsResources.id.search_container, searchResultFragment);
    }
    ft.show(searchResultFragment);
    if (hotWordFragment.isAdded() && hotWordFragment.isVisible()) {
      ft.hide(hotWordFragment);
    }
    ft.commitAllowingStateLoss();
  }

  private void bindListeners() {
    searchButton.setOnClickListener(this);
    deleteButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
    searchKeywordView.setOnClickListener(this);

    searchEdit.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter is acted on at key up, so one press searches once. Returning true stops the edit
        // box from handling that key itself.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
          doSearch();
          return true;
        }
        return false;
      }
    });
    searchEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
          int count) {
        // On every change, the delete button is shown only while the box holds text.
        String keyword = s.toString();
        if (StringUtils.isEmpty(keyword)) {
          if (deleteButton.getVisibility() == View.VISIBLE) {
            deleteButton.setVisibility(View.GONE);
          }
        } else {
          if (deleteButton.getVisibility() == View.GONE) {
            deleteButton.setVisibility(View.VISIBLE);
          }
        }
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
  }

  private void initViews() {
    // The status bar color is set only on API 21 and later. The search bar uses the same value as
    // its background resource.
    if (Build.VERSION.SDK_INT >= 21) {
      getWindow().setStatusBarColor(
          getResources().getColor(DuoNewsContext.getInstance().getSearchBarColor()));
    }

    final View searchBar = findViewById(DuoNewsResources.id.search_app_bar);
    searchBar.setBackgroundResource(DuoNewsContext.getInstance().getSearchBarColor());
    if (Build.VERSION.SDK_INT >= 21) {
      searchBar.setElevation(DensityUtils.dip2px(this, 2));
    }

    backButton = (ImageView) findViewById(DuoNewsResources.id.main_search_back);
    deleteButton = (ImageView) findViewById(DuoNewsResources.id.main_search_delete);
    searchButton = (TextView) findViewById(DuoNewsResources.id.main_search_do_search);
    searchKeywordView = (TextView) findViewById(DuoNewsResources.id.main_search_tv);
    searchEdit = (EditText) findViewById(DuoNewsResources.id.main_search_edit);

    if (searchKeywordView != null) {
      searchKeywordView.setVisibility(View.GONE);
    }
    searchEdit.setVisibility(View.VISIBLE);
    searchEdit.setFocusableInTouchMode(true);
    searchEdit.setFocusable(true);
    // The edit box takes focus so it is ready for typing when the screen opens.
    searchEdit.requestFocus();
  }

  private void toggleSoftInput() {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    if (imm != null) {
      // Toggles the keyboard rather than forcing it open, so the result depends on whether it is
      // already showing.
      imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  private void hideSoftInput() {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    animateButtonsIn();
  }

  /**
   * Only buttons that are INVISIBLE are animated, and once made VISIBLE they are not animated
   * again on later resumes. The back button slides in from 100dp to the left and the search button
   * from 100dp to the right, both easing to rest over 300 ms.
   */
  private void animateButtonsIn() {
    if (backButton.getVisibility() == View.INVISIBLE) {
      backButton.setVisibility(View.VISIBLE);
      ObjectAnimator backAnimator =
          ObjectAnimator.ofFloat(backButton, "translationX", -DensityUtils.dip2px(this, 100), 0);
      backAnimator.setInterpolator(new DecelerateInterpolator());
      backAnimator.setDuration(300);
      backAnimator.start();
    }
    if (searchButton.getVisibility() == View.INVISIBLE) {
      searchButton.setVisibility(View.VISIBLE);
      ObjectAnimator searchAnimator =
          ObjectAnimator.ofFloat(searchButton, "translationX", DensityUtils.dip2px(this, 100), 0);
      searchAnimator.setInterpolator(new DecelerateInterpolator());
      searchAnimator.setDuration(300);
      searchAnimator.start();
    }
  }

  @Override protected void onPause() {
    // Called before super so the pending transition for leaving this screen runs with no
    // animation.
    overridePendingTransition(0, 0);
    super.onPause();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Clearing the text also swaps the label back to the editable box and toggles the keyboard.
    if (id == DuoNewsResources.id.main_search_delete) {
      searchEdit.setText("");
      if (searchKeywordView.getVisibility() == View.VISIBLE) {
        searchKeywordView.setVisibility(View.GONE);
      }
      if (searchEdit.getVisibility() == View.GONE) {
        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
      }
      toggleSoftInput();
    } else if (id == DuoNewsResources.id.main_search_back) {
      // The back button works like the back key: it leaves the results first and finishes only
      // from the hot-word list.
      if (!handleBackPressed()) {
        finish();
      }
    } else if (id == DuoNewsResources.id.main_search_do_search) {
      doSearch();
    } else if (id == DuoNewsResources.id.main_search_tv) {
      toggleSoftInput();
      searchKeywordView.setVisibility(View.GONE);
      searchEdit.setVisibility(View.VISIBLE);
      searchEdit.requestFocus();
    }
  }

  private void doSearch() {
    keyword = searchEdit.getText().toString();
    // Empty input is ignored: no search runs and the screen stays as it is.
    if (StringUtils.isEmpty(keyword)) {
      return;
    }
    performSearch(keyword);
  }

  private void performSearch(String keyword) {
    // Replaces the edit box with a label of the query and keeps the delete button visible so the
    // query can be cleared. The keyboard is hidden before the results are shown.
    searchEdit.setVisibility(View.GONE);
    searchKeywordView.setText(keyword);
    searchKeywordView.setVisibility(View.VISIBLE);

    if (deleteButton.getVisibility() == View.GONE) {
      deleteButton.setVisibility(View.VISIBLE);
    }

    hideSoftInput();
    searchResultFragment.search(keyword, "search_input");
    showSearchResultList();
  }

  @Override public void onHotWordSelected(String keyword) {
    // The hot word is put in the edit box first, so the text is there when the label is tapped to
    // edit again.
    searchEdit.setText(keyword);
    performSearch(keyword);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      if (handleBackPressed()) {
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * isVisible is true only while the fragment is added, shown and attached. Otherwise this returns
   * false, so the caller finishes or passes the key on.
   */
  private boolean handleBackPressed() {
    if (searchResultFragment.isVisible()) {
      showHotWordList();
      return true;
    }
    return false;
  }
}
