/*
 * Hosts a top bar, a progress bar and a WebView that loads the URL passed in the Intent extras.
 * Each start method, including the two agreement shortcuts, goes through buildIntent, which packs
 * the URL, title, history-back flag and optional right title into extras that onCreate reads back.
 * initWebView enables JavaScript and DOM storage, keeps http and https navigation inside the page,
 * hands other schemes to the system, and drives the progress bar from load callbacks. onDestroy
 * stops and destroys the WebView, then nulls it.
 */
package com.soldaren.wallpaper.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.manager.RouterManger;

/**
 * 网页页面：标题栏 + WebView。页面内的 http(s) 链接在本页打开，其他协议交给系统。
 */
@StatisticsPage("网页")
public class WebViewActivity extends BaseActivity {
    /**
     * Extra keys are shared by buildIntent and onCreate; the url and title keys are protected so
     * subclasses can read the same extras.
     */
    protected static final String KEY_URL = "url";
    protected static final String KEY_TITLE = "title";
    private static final String KEY_HISTORY_BACK = "history_back";
    private static final String KEY_RIGHT_TITLE = "right_title";

    /**
     * Fixed pages opened by startProtocolPrivacy and startProtocolUser, both with historyBack
     * false.
     */
    private static final String PROTOCOL_PRIVACY_URL = "http://serv.example/wallpaper_h5/protocol/privacy_protocol_wp.html";
    private static final String PROTOCOL_USER_URL = "http://serv.example/wallpaper_h5/protocol/user_protocol_wp.html";

    protected WebView webView;
    private ProgressBar progressBar;
    private boolean historyBack;

    /**
     * @param historyBack 为 true 时返回键先后退网页历史，没有历史再关闭页面
     */
    public static void start(Context context, String url, String title, boolean historyBack) {
        // Passes a null right title, so pages opened this way never show right-hand text.
        context.startActivity(buildIntent(context, url, title, historyBack, null));
    }

    /**
     * @param rightTitle 标题栏右侧的文字（“我的等级”进入我的等级页），空时不显示
     */
    public static void start(Activity activity, String url, String title, boolean historyBack, String rightTitle) {
        activity.startActivity(buildIntent(activity, url, title, historyBack, rightTitle));
    }

    public static void startProtocolPrivacy(Context context) {
        start(context, PROTOCOL_PRIVACY_URL, "隐私政策", false);
    }

    public static void startProtocolUser(Context context) {
        start(context, PROTOCOL_USER_URL, "用户协议", false);
    }

    private static Intent buildIntent(Context context, String url, String title, boolean historyBack, String rightTitle) {
        // Always targets WebViewActivity itself, so these start methods never open a subclass.
        Intent intent = new Intent(context, WebViewActivity.class);
        // A non-Activity context has no task of its own, so the Intent needs
        // FLAG_ACTIVITY_NEW_TASK; started from an Activity, the page joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_HISTORY_BACK, historyBack);
        intent.putExtra(KEY_RIGHT_TITLE, rightTitle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_web_view);
        Intent intent = getIntent();
        String url = intent.getStringExtra(KEY_URL);
        historyBack = intent.getBooleanExtra(KEY_HISTORY_BACK, false);

        DDTopBar topBar = findViewById(R.id.top_bar);
        String title = intent.getStringExtra(KEY_TITLE);
        // An empty or missing title falls back to getDefaultTitle, which is empty here and
        // overridden by subclasses.
        topBar.setTitle(StringUtils.isEmpty(title) ? getDefaultTitle() : title);
        // The top-bar back arrow always finishes, even when historyBack is set; only the hardware
        // back key walks page history.
        topBar.setLeftBackClickListener(v -> finish());
        String rightTitle = intent.getStringExtra(KEY_RIGHT_TITLE);
        // The right-hand text, and its click to the user-level page, are set up only when a right
        // title was passed.
        if (!StringUtils.isEmpty(rightTitle)) {
            topBar.setRightText(rightTitle);
            topBar.setRightTvClickListener(v -> RouterManger.userLevelDetail(this));
        }

        progressBar = findViewById(R.id.progress_pb);
        webView = findViewById(R.id.web_view);
        // The WebView is configured before the URL check, so an empty URL finishes with a set-up
        // WebView that onDestroy still releases.
        initWebView();
        if (StringUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    protected String getDefaultTitle() {
        return "";
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https links itself, keeping them
                // in this page.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    // Any other scheme goes to the system as ACTION_VIEW; if no app can handle it,
                    // startActivity throws and the exception is ignored.
                    startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
                } catch (Exception e) {
                    // 没有能打开该协议的应用
                }
                // Returning true in both cases tells the WebView not to load the non-web URL
                // itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when four conditions hold: it is the back key, historyBack was
        // requested, the WebView still exists, and it has history. For example, with historyBack
        // false the first back press closes the page even after three followed links.
        if (keyCode == KeyEvent.KEYCODE_BACK && historyBack && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Nulling the WebView after destroy makes the null check in onKeyDown fall through to the
        // default handling from then on.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
