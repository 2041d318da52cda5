/*
 * Shows one article in a LoadingWebView and sets it up from intent extras: the URL, a video flag,
 * the author's avatar and name, a share URL and a follower count. onCreate reads the extras before
 * initViews, because the view and web setup depend on them, and then builds the fade-and-slide
 * animation used when the author title appears. Scroll callbacks drive the app bar: on video pages
 * it switches between a transparent bar and a solid one, and when an avatar URL was given, the
 * author title and icon appear past a scroll threshold. The web view's proxy sends page-finished,
 * error, full-screen view, external link and close events back here. The full-screen state is torn
 * down on pause, on destroy and on back.
 */
package com.melnodex.duonewslib.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.duonewslib.DuoNewsContext;
import com.melnodex.duonewslib.DuoNewsResources;
import com.melnodex.duonewslib.ad.AdController;
import com.melnodex.duonewslib.analytics.PageTracker;
import com.melnodex.duonewslib.util.DensityUtils;
import com.melnodex.duonewslib.util.DownloadUtils;
import com.melnodex.duonewslib.util.LogUtils;
import com.melnodex.duonewslib.util.NetworkUtils;
import com.melnodex.duonewslib.util.StringUtils;
import com.melnodex.duonewslib.image.ImageLoader;
import com.melnodex.duonewslib.widget.LoadingWebView;
import com.melnodex.duonewslib.widget.swipeback.app.SwipeBackActivity;

public class NewsDetailActivity extends SwipeBackActivity {
  private static final String TAG = "NewsDetailActivity";
  private LoadingWebView webView;
  private String articleUrl;
  private FrameLayout videoContainer;
  private WebChromeClient.CustomViewCallback customViewCallback;
  /**
   * True while a full-screen view from the web content sits in videoContainer. It guards
   * enterCustomView and exitCustomView so each acts once per show and hide, and it makes back
   * close that view first.
   */
  private boolean isCustomViewShowing = false;
  private FrameLayout errorLayout;
  /**
   * Set from the has_video extra. It turns on the ad banner, the transparent bar, autoplay,
   * keep-screen-on and the larger scroll thresholds.
   */
  private boolean hasVideo;
  private ImageView backButton;
  private ImageView appIcon;
  private ImageView moreOptionButton;
  private View divisionLine;
  private RelativeLayout appBarLayout;
  private LinearLayout titleLayout;
  private TextView titleView;
  private TextView subTitleView;
  private String avatarUrl;
  private String authorName;
  private String shareUrl;
  private String followerText;
  /**
   * One set shared by titleLayout and appIcon. It is built after initViews, which is fine because
   * it is only started from updateAppBarVisibility.
   */
  private AnimationSet showAnimation;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(DuoNewsResources.layout.activity_news_detail);

    readIntentExtras();
    initViews();
    initAnimation();
  }

  private void initAnimation() {
    // Both parts run for 300 ms: a fade from 0 to 1 and a slide in from 90dp to the left. The true
    // argument makes them share the set's interpolator.
    showAnimation = new AnimationSet(true);
    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
    alphaAnimation.setDuration(300);
    TranslateAnimation translateAnimation = new TranslateAnimation(
        -DensityUtils.dip2px(this, 90), 0, 0, 0);
    translateAnimation.setDuration(300);
    showAnimation.addAnimation(alphaAnimation);
    showAnimation.addAnimation(translateAnimation);
  }

  private void readIntentExtras() {
    Intent intent = getIntent();
    if (intent != null) {
      articleUrl = intent.getStringExtra("article_url");
      hasVideo = intent.getBooleanExtra("has_video", false);
      avatarUrl = intent.getStringExtra("avatar_url");
      authorName = intent.getStringExtra("name");
      shareUrl = intent.getStringExtra("share_url");
      int followerCount = intent.getIntExtra("follower_count", 0);
      // Once an intent exists this string is never empty, because a missing count gives "0粉丝". The
      // subtitle is therefore shown in that case.
      followerText = followerCount + "粉丝";
    }
  }

  @SuppressLint("SetJavaScriptEnabled") private void initViews() {
    // Status and navigation bar colors can only be set from API 21. Older versions keep the
    // theme's colors.
    if (Build.VERSION.SDK_INT >= 21) {
      getWindow().setStatusBarColor(
          getResources().getColor(DuoNewsContext.getInstance().getDetailBarColor()));
      getWindow().setNavigationBarColor(
          getResources().getColor(DuoNewsContext.getInstance().getDetailBarColor()));
    }
    videoContainer = (FrameLayout) findViewById(DuoNewsResources.id.news_detail_video_container);
    webView = (LoadingWebView) findViewById(DuoNewsResources.id.news_detail_web);

    backButton = (ImageView) findViewById(DuoNewsResources.id.app_bar_back);
    appIcon = (ImageView) findViewById(DuoNewsResources.id.app_bar_icon);
    divisionLine = findViewById(DuoNewsResources.id.app_bar_division_line);
    appBarLayout = (RelativeLayout) findViewById(DuoNewsResources.id.app_bar_layout);
    // The bar, the back button and the icon all start with the solid background; hideAppBar clears
    // these on video pages.
    appBarLayout.setBackgroundResource(DuoNewsContext.getInstance().getAppBarBackground());
    backButton.setBackgroundResource(DuoNewsContext.getInstance().getAppBarBackground());
    appIcon.setBackgroundResource(DuoNewsContext.getInstance().getAppBarBackground());
    appBarLayout.setClickable(true);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    // The avatar is loaded into the icon even though the icon is hidden next.
    // updateAppBarVisibility shows the icon once scrolling passes the threshold.
    if (!StringUtils.isEmpty(avatarUrl)) {
      ImageLoader.loadAvatar(this, avatarUrl, appIcon);
    }
    appIcon.setVisibility(View.GONE);

    titleLayout = (LinearLayout) findViewById(DuoNewsResources.id.app_bar_title_layout);
    titleLayout.setVisibility(View.GONE);

    titleView = (TextView) findViewById(DuoNewsResources.id.app_bar_title);
    if (StringUtils.isEmpty(authorName)) {
      titleView.setVisibility(View.GONE);
    } else {
      titleView.setText(authorName);
    }
    subTitleView = (TextView) findViewById(DuoNewsResources.id.app_bar_sub_title);
    if (StringUtils.isEmpty(followerText)) {
      subTitleView.setVisibility(View.GONE);
    } else {
      subTitleView.setText(followerText);
    }
    moreOptionButton = (ImageView) findViewById(DuoNewsResources.id.app_bar_more_option);
    moreOptionButton.setVisibility(View.GONE);

    // Video pages set the web view's top margin to 0 and keep its other margins, then clear the
    // bar's background.
    if (hasVideo) {
      showAdBanner();

      ViewGroup.MarginLayoutParams webViewParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
      webViewParams.setMargins(webViewParams.leftMargin, 0, webViewParams.rightMargin, webViewParams.bottomMargin);
      webView.setLayoutParams(webViewParams);

      hideAppBar();
    }
    setupWebView();
  }

  private void showAdBanner() {
    AdController adController = DuoNewsContext.getInstance().getAdController();
    if (adController != null) {
      adController.showBanner();
    }
  }

  /**
   * divisionLine's visibility serves as the bar's state: GONE means the bar is already
   * transparent, so repeated scroll events return early. Setting background resource 0 clears the
   * backgrounds, and the bar stops being clickable.
   */
  private void hideAppBar() {
    if (divisionLine.getVisibility() == View.GONE) {
      return;
    }
    backButton.setImageResource(DuoNewsResources.drawable.selector_bar_back_light);
    moreOptionButton.setImageResource(DuoNewsResources.drawable.selector_bar_more_option_light);
    divisionLine.setVisibility(View.GONE);
    appBarLayout.setBackgroundResource(0);
    if (Build.VERSION.SDK_INT >= 21) {
      appBarLayout.setElevation(0);
    }
    appBarLayout.setClickable(false);
    backButton.setBackgroundResource(0);
    appIcon.setBackgroundResource(0);
  }

  /**
   * Reverses hideAppBar: it restores the background, a 2dp elevation and clickability. It returns
   * early if divisionLine is already VISIBLE.
   */
  private void showAppBar() {
    if (divisionLine.getVisibility() == View.VISIBLE) {
      return;
    }
    backButton.setImageResource(DuoNewsResources.drawable.selector_bar_back_light);
    moreOptionButton.setImageResource(DuoNewsResources.drawable.selector_bar_more_option_light);
    divisionLine.setVisibility(View.VISIBLE);
    appBarLayout.setBackgroundResource(DuoNewsContext.getInstance().getAppBarBackground());
    appBarLayout.setClickable(true);
    if (Build.VERSION.SDK_INT >= 21) {
      appBarLayout.setElevation(DensityUtils.dip2px(this, 2));
    }
    backButton.setBackgroundResource(DuoNewsContext.getInstance().getAppBarBackground());
    appIcon.setBackgroundResource(DuoNewsContext.getInstance().getAppBarBackground());
  }

  private void setupWebView() {
    webView.initWebSettings();
    webView.setDownloadListener(new DownloadListener() {
      @Override public void onDownloadStart(String url, String userAgent,
          String contentDisposition, String mimeType, long contentLength) {
        startDownload(url, contentDisposition, mimeType, contentLength);
      }
    });

    webView.setOnScrollListener(new LoadingWebView.OnScrollListener() {
      @Override public void onScroll(int scrollX, int scrollY, int oldScrollX,
          int oldScrollY) {
        // Video pages bring back the solid bar past 210dp and show the author title past 355dp;
        // other pages use 125dp for the title only. The tests are strictly greater, so a scrollY
        // equal to the threshold counts as below it.
        if (hasVideo) {
          int threshold = DensityUtils.dip2px(NewsDetailActivity.this, 210);
          if (scrollY > threshold) {
            showAppBar();
          } else {
            hideAppBar();
          }
          int scrollThreshold = DensityUtils.dip2px(NewsDetailActivity.this, 355);
          updateAppBarVisibility(scrollThreshold, scrollY);
        } else {
          int scrollThreshold = DensityUtils.dip2px(NewsDetailActivity.this, 125);
          updateAppBarVisibility(scrollThreshold, scrollY);
        }
      }
    });

    webView.setClientProxy(new LoadingWebView.ClientProxy() {
      @Override public void onPageFinished() {
        // Autoplay is tried each time a page finishes, including reloads started from the error
        // layout.
        if (hasVideo) {
          autoPlayVideo();
        }
      }

      @Override public void onError() {
        showErrorLayout();
      }

      @Override public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        enterCustomView(view, callback);
      }

      @Override public void onHideCustomView() {
        exitCustomView();
      }

      @Override public void onOpenExternalUrl(String url) {
        openExternalUrl(url);
      }

      @Override public void onClose() {
        finish();
      }
    });

    // Loading starts only after the listeners and the proxy are set, so callbacks from the first
    // page reach this activity.
    loadArticleUrl();

    // Both views keep the screen on, including while the full-screen view replaces the web view.
    if (hasVideo) {
      webView.setKeepScreenOn(true);
      videoContainer.setKeepScreenOn(true);
    }
  }

  /**
   * Called from the web view's DownloadListener. runOnUiThread posts the download to the UI
   * thread, or runs it at once if the caller is already on that thread.
   */
  private void startDownload(final String url, final String contentDisposition,
      final String mimeType,
      long contentLength) {
    LogUtils.d(TAG, "onDownloadStart: " + url + " mimeType: " + mimeType + " contentLength: " + contentLength);
    runOnUiThread(new Runnable() {
      @Override public void run() {
        DownloadUtils.download(NewsDetailActivity.this, url, contentDisposition,
            mimeType);
      }
    });
  }

  /**
   * Empty URLs are ignored, and so is every request once the activity is finishing. Any exception
   * from startActivity, such as ActivityNotFoundException when no app handles the URI, is only
   * printed.
   */
  private void openExternalUrl(final String url) {
    if (StringUtils.isEmpty(url) || isFinishing()) {
      return;
    }
    runOnUiThread(new Runnable() {
      @Override public void run() {
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Returns without loading if onDestroy has already released the web view, the URL is empty, or
   * the activity is finishing.
   */
  private void loadArticleUrl() {
    if (webView == null) {
      return;
    }
    if (StringUtils.isEmpty(articleUrl) || isFinishing()) {
      return;
    }
    runOnUiThread(new Runnable() {
      @Override public void run() {
        webView.loadUrl(articleUrl);
      }
    });
  }

  /**
   * A second show request while one is showing is ignored. The container is cleared before the new
   * view is added so it holds one child, and the callback is kept for exitCustomView.
   */
  private void enterCustomView(final View view, WebChromeClient.CustomViewCallback callback) {
    if (isCustomViewShowing) {
      return;
    }
    if (view == null) {
      return;
    }
    isCustomViewShowing = true;
    if (webView == null) {
      return;
    }
    if (videoContainer == null) {
      return;
    }
    view.setBackgroundColor(Color.parseColor("#000000"));
    videoContainer.setVisibility(View.VISIBLE);
    videoContainer.removeAllViews();
    webView.setVisibility(View.GONE);
    setFullscreenMode(true);

    videoContainer.addView(view);
    customViewCallback = callback;
  }

  /**
   * Does nothing unless a custom view is showing, so onPause, onDestroy and the back key can all
   * call it without checking first. The views are swapped back before the web content is told
   * through onCustomViewHidden.
   */
  private void exitCustomView() {
    if (!isCustomViewShowing) {
      return;
    }
    isCustomViewShowing = false;
    if (webView == null) {
      return;
    }
    if (videoContainer == null) {
      return;
    }
    videoContainer.setVisibility(View.GONE);
    webView.setVisibility(View.VISIBLE);

    videoContainer.removeAllViews();
    if (customViewCallback != null) {
      customViewCallback.onCustomViewHidden();
    }
    setFullscreenMode(false);
  }

  /**
   * Swipe-back is off while the window is full screen and turned back on when it leaves full
   * screen.
   */
  private void setFullscreenMode(boolean entering) {
    if (entering) {
      setSwipeBackEnable(false);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
      setSwipeBackEnable(true);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  /**
   * Plays only on Wi-Fi and while the activity is not finishing.
   */
  private void autoPlayVideo() {
    if (webView == null) {
      return;
    }
    if (!NetworkUtils.isWifiConnected(this)) {
      return;
    }
    if (isFinishing()) {
      return;
    }
    // start playback through the page's script after 100ms
    DuoNewsContext.getMainHandler().postDelayed(new Runnable() {
      @Override public void run() {
        LogUtils.d(TAG, "run: autoplay");
        // Checked again because onDestroy can set webView to null during the 100 ms delay.
        if (webView != null) {
          webView.loadUrl("javascript:window.playVideo()");
        }
      }
    }, 100);
  }

  /**
   * The ViewStub is inflated only on the first error; a stub is replaced by its layout once
   * inflated, so later errors reuse errorLayout. Tapping the layout reloads the article and hides
   * it, but only while the web view still exists.
   */
  private void showErrorLayout() {
    if (errorLayout == null) {
      errorLayout = (FrameLayout) ((ViewStub) findViewById(DuoNewsResources.id.news_detail_error_layout))
          .inflate().findViewById(DuoNewsResources.id.error_layout);
      errorLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (webView != null) {
            loadArticleUrl();
            errorLayout.setVisibility(View.GONE);
          }
        }
      });
    }
    errorLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Does nothing when no avatar URL was given, so the title and icon stay hidden. Past the
   * threshold, each hidden view is shown once with showAnimation; at or below it, they are hidden
   * without animation. The visibility checks stop the animation from restarting on every scroll
   * event.
   */
  private void updateAppBarVisibility(int threshold, int scrollY) {
    if (StringUtils.isEmpty(avatarUrl)) {
      return;
    }
    if (scrollY > threshold) {
      if (titleLayout.getVisibility() == View.GONE) {
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.startAnimation(showAnimation);
      }
      if (appIcon.getVisibility() == View.GONE) {
        appIcon.setVisibility(View.VISIBLE);
        appIcon.startAnimation(showAnimation);
      }
    } else {
      if (titleLayout.getVisibility() == View.VISIBLE) {
        titleLayout.setVisibility(View.GONE);
      }
      if (appIcon.getVisibility() == View.VISIBLE) {
        appIcon.setVisibility(View.GONE);
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (webView != null) {
      webView.onResume();
    }
    // Paired with onPageEnd in onPause, so each visible period is tracked once.
    PageTracker.onPageStart("NewsDetailActivity");
  }

  @Override protected void onPause() {
    super.onPause();
    if (webView != null) {
      // Leaving full screen before the pause restores the window flags and swipe-back if the user
      // leaves during a video.
      exitCustomView();
      webView.onPause();
    }

    PageTracker.onPageEnd("NewsDetailActivity");
  }

  /**
   * Exits any custom view and pauses the web view, then releases it, detaches it from its parent
   * and sets the field to null. Delayed tasks and later calls then see null and skip their work.
   */
  @Override protected void onDestroy() {
    if (webView != null) {
      exitCustomView();
      webView.onPause();
    }
    exitCustomView();
    if (webView != null) {
      webView.release();
      ViewGroup parent = (ViewGroup) webView.getParent();
      if (parent != null) {
        parent.removeView(webView);
      }
      webView = null;
    }
    super.onDestroy();
  }

  /**
   * Back first closes a full-screen view, then steps back through web history, and only then falls
   * through to the default handling.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      if (isCustomViewShowing) {
        exitCustomView();
        return true;
      } else if (webView != null && webView.canGoBack()) {
        webView.goBack();
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }
}
