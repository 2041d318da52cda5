/*
 * Shows the launch screen, asks for privacy consent when needed, then sends the user to the right
 * page. The flow runs onCreate → checkPrivacyAndStart → startAppFlow. startAppFlow does
 * first-launch setup, then tries several intent handlers in a fixed order, and the first one that
 * returns true ends the flow. If none of them does, initView and requestBootPermission lead to
 * scheduleLaunch. That method loads interstitials and posts a delayed timeout to the WeakHandler.
 * The timeout, the ad callbacks, the skip countdown and the skip click all end in
 * launchMainActivity. There, the launched and stopped flags make sure the main page opens once and
 * only while this activity is visible.
 */
package com.soldaren.wallpaper.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.componentbase.chat.ChatComponent;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.ad.interstitial.InterstitialAdLoadListener;
import com.soldaren.common.ad.splashad.ISplashAdInteractionListener;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.WeakHandler;
import com.soldaren.commonres.dialog.AgreePrivacyDialog;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ad.AdManager;
import com.soldaren.wallpaper.ad.AdStrategy;
import com.soldaren.wallpaper.ad.interstitial.LaunchInterstitialAd;
import com.soldaren.wallpaper.ad.interstitial.TabInterstitialAd;
import com.soldaren.wallpaper.ad.nativead.NativeAdView;
import com.soldaren.wallpaper.ad.splashad.SplashAd;
import com.soldaren.wallpaper.controller.BootPermissionController;
import com.soldaren.wallpaper.kernel.App;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.video.LiveWallpaperModule;
import com.soldaren.wallpaper.video.ui.AutoChangeMediaActivity;
import com.soldaren.wallpaper.view.AdContainerLayout;
import com.soldaren.wallpaper.view.dialog.main.AgreePrivacyDialogImpl;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 开屏页面
 */
@StatisticsPage("开屏页面")
public class SplashActivity extends BaseActivity implements WeakHandler.IHandler {
    private static final String logTag = SplashActivity.class.getSimpleName();
    private static final int MSG_SPLASH_DONE = 12301; //开屏页关闭
    private static final int MSG_SPLASH_TIMEOUT = 12302; //开屏页超时
    /**
     * Sets both the length of the skip countdown and the starting label text, which formatSkipText
     * turns into 5 seconds.
     */
    private static final int AD_COUNTDOWN_MS = 5000;
    /**
     * Handled in handleMsg, which logs a statistics event and then launches like the other
     * messages.
     */
    private static final int MSG_FORCE_EXIT = 12305;
    private TextView skipText;
    private ImageView splashImage;
    private AdContainerLayout adContainer;
    /**
     * Delivers messages to handleMsg. onDestroy clears it and sets it to null, so every callback
     * checks for null before posting.
     */
    private WeakHandler handler = null;
    private SplashPresenter presenter;
    private ImageView adLogoView;
    private LinearLayout adClickTipLayout;
    /**
     * Set by the first launchMainActivity call that gets past its checks. It absorbs the repeated
     * calls that can come from the timeout, the ad dismissal, the countdown and the skip click.
     */
    private boolean launched = false;
    /**
     * True from onStop until the next onResume. While it is set, launchMainActivity defers by
     * setting resumeLaunchPending instead of finishing.
     */
    private boolean stopped = false;
    private CountDownTimer skipCountDownTimer;
    private AgreePrivacyDialogImpl privacyDialog;
    private BootPermissionController bootPermissionController;
    private boolean resumeLaunchPending = false;

    /**
     * Makes sure preloadAdOnce starts at most one background preload for each activity instance.
     */
    private boolean adPreloaded = false; // 记录预拉取广告
    /**
     * In elapsedRealtime milliseconds. reportAdLoadDuration reports only when this is above zero.
     */
    private long adLoadStartTime = 0l;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and menu presses are consumed so the splash cannot be left or interrupted. All
        // other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.logTime("splash onCreate");

        // Drops the window background so it is not drawn beneath the layout.
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.wallpaperdd_splash_activity);

        // Created before checkPrivacyAndStart, because the launch steps that follow post messages
        // to it.
        handler = new WeakHandler(this);
        this.presenter = new SplashPresenter();

        checkPrivacyAndStart();
    }

    /**
     * When the consent dialog can show, the flow waits for its callback. Otherwise startAppFlow
     * runs at once, and in that branch initSdks is not called here.
     */
    private void checkPrivacyAndStart() {
        privacyDialog = new AgreePrivacyDialogImpl();
        if (privacyDialog.canShow()) {
            privacyDialog.show(this, new AgreePrivacyDialog.Callback() {
                @Override
                public void onAccess() {
                    UmengEvent.logAgreePrivacy("dialog_confirm");
                    // Consent is recorded and the user id is reset before the SDKs are
                    // initialized. initSdks runs before startAppFlow, so the SDKs exist before the
                    // launch steps use them.
                    AppDepend.Ins.provideDataManager().agreeSplashPrivacy();

                    AppDepend.Ins.resetUserID();
                    if (presenter != null) {
                        presenter.initSdks();
                    }
                    startAppFlow();
                }

                @Override
                public void onRefuse() {
                    UmengEvent.logAgreePrivacy("dialog_refuse");
                    finish();
                    try {
                        // Refusing ends the whole process, not just this activity. Any exception
                        // is printed and swallowed.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            startAppFlow();
        }
    }

    /**
     * Only intent data that contains the app's scheme prefix counts. Such intents go through
     * launchMainActivity, which forwards the extras and finishes.
     */
    private boolean handleSchemeIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        String dataString = intent.getDataString();
        if (!StringUtils.isEmpty(dataString) && dataString.contains("soldaren://wallpaper")) {
            launchMainActivity();
            return true;
        }
        return false;
    }

    /**
     * 如果是用户点击了推送消息，直接跳转到Main页面进行处理
     *
     * @return 是否执行了。
     */
    private boolean handlePushIntent() {
        // A push tap always claims the intent when the sys_msg extra is present, whatever its
        // value.
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        if (intent.hasExtra("sys_msg")) {
            DDLog.d(logTag, "onCreate, from_push sys_msg: " + intent.getStringExtra("sys_msg"));
            Intent gotoLauncherIntent = new Intent(this, MainActivity.class);
            // With CLEAR_TOP plus SINGLE_TOP, an existing main page receives the intent instead of
            // a new instance being stacked.
            gotoLauncherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            gotoLauncherIntent.putExtra("sys_msg", intent.getStringExtra("sys_msg"));
            startActivity(gotoLauncherIntent);

            finish();
            return true;
        }
        return false;
    }

    /**
     * 根据 key_action 跳转到对应页面
     *
     * @return 是否已处理跳转
     */
    private boolean handleActionIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        // Returning false lets the normal splash continue. For 129 that happens always, and
        // launchMainActivity later skips the main page for that id. For 116 and 126 it happens
        // when the main page is not alive, and scheduleLaunch then uses a fixed 1-second delay.
        int actionId = intent.getIntExtra("key_action", -1);
        if (actionId == 129) {
            return false;
        } else if (actionId == 116) { //申请动态壁纸开启页面
            AppDepend.Ins.provideDataManager().logPluginRequestAdd().enqueue(null);
            //判断主页是否已经打开
            if (MainActivity.getInstance() == null) {
                return false;
            }
            // mActivity refers to this activity as held by BaseActivity.
            AutoChangeMediaActivity.start(mActivity);
            finish();
            return true;
        } else if (actionId == 126) {//自动切换页面
            //判断主页是否已经打开
            if (MainActivity.getInstance() == null) {
                return false;
            }
            // Both extras are passed through unchecked. A missing position arrives as -1.
            ArrayList selectedSongItems = intent.getParcelableArrayListExtra("key_params_video_list");
            int position = intent.getIntExtra("key_params_position", -1);
            AutoChangeMediaActivity.start(mActivity, selectedSongItems, position);
            finish();
            return true;
        } else if (actionId == 125) {//插件将应用带到前台
            AppDepend.Ins.provideDataManager().logPluginBroughtToFront().enqueue(null);
            //判断主页是否已经打开
            if (MainActivity.getInstance() == null) {
                return false;
            }
            finish();
            return true;
        }

        //非第一次点击桌面icon,看是否需要直接进入到主页
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            if (MainActivity.getInstance() == null) {
                launchMainActivity();
            }
            finish();
            return true;
        }
        return false;
    }

    private boolean handleLockScreenIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        // Only the value 1 counts. A missing extra defaults to 0 and is ignored.
        boolean fromLockScreen = (intent.getIntExtra("from_lockscreen", 0) == 1);//锁屏启动APP,进入到APP主界面
        if (fromLockScreen) {
            DDLog.d(logTag, "onCreate, from_lockscreen = 1");
            Intent gotoLauncherIntent = new Intent(this, MainActivity.class);
            gotoLauncherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            gotoLauncherIntent.putExtra("from_lockscreen", 1);
            startActivity(gotoLauncherIntent);

            finish();
            return true;
        }
        return false;
    }

    /**
     * 铃声多多未被检测为已安装时，尝试启动它的欢迎页
     *
     * @return true已经打开铃声多多，false未打开
     */
    private boolean tryOpenRingtoneApp() {
        // Returns false for shortcut launches and whenever isAppInstalled reports the package.
        // Only in the remaining case is the explicit component started.
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        boolean isShortcut = (intent.getIntExtra("ringshortcut", 0) == 1);
        if (isShortcut) {
            return false;
        }

        String pkg = "com.soldaren.ringtone";
        if (CommonUtils.isAppInstalled(pkg)) {
            return false;
        }

        String welcomeCls = "com.soldaren.ringtone.activity.WelcomeActivity";
        try {
            Intent gotoIntent = new Intent();
            gotoIntent.setComponent(new ComponentName(pkg, welcomeCls));
            // If the component cannot be resolved, startActivity throws. The empty catch then lets
            // the method return false so the splash flow continues.
            startActivity(gotoIntent);
            finish();
            DDLog.d(logTag, "finish self in tryStartRingtoneApp.");
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    private void initView() {
        // The views are bound before requestBootPermission, so ad callbacks fired during launch
        // find them set.
        splashImage = findViewById(R.id.wallpaperdd_splash);
        adContainer = findViewById(R.id.wallpaperdd_splash_ad_container);
        skipText = findViewById(R.id.ad_skip_tv);
        adLogoView = findViewById(R.id.ad_logo_iv);
        adClickTipLayout = findViewById(R.id.ad_click_tip_ll);

        requestBootPermission();
    }

    @Override
    public void handleMsg(Message msg) {
        // The timeout and the done message both just launch. Duplicates are harmless because
        // launchMainActivity checks launched.
        switch (msg.what) {
            case MSG_SPLASH_TIMEOUT:
            case MSG_SPLASH_DONE:
                launchMainActivity();
                break;
            case MSG_FORCE_EXIT:
                StatisticsHelper.onEvent(CommonUtils.getAppContext(), "FORCE_EXIT_SPLASH_ACTIVITY");
                launchMainActivity();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bootPermissionController != null) {
            // Results are forwarded to the controller so it can finish a permission request it
            // started.
            bootPermissionController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashImage = null;
        adContainer = null;

        skipText = null;

        presenter = null;
        // Clearing the handler drops any pending timeout, so nothing launches after destroy. The
        // timer and ad callbacks null-check the fields reset here.
        if (handler != null) {
            handler.clear();
            handler = null;
        }
        if (skipCountDownTimer != null) {
            skipCountDownTimer.cancel();
            skipCountDownTimer = null;
        }

        if (privacyDialog != null) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }

        if (bootPermissionController != null) {
            bootPermissionController.destroy();
            bootPermissionController = null;
        }

        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
        // Completes a launch that was requested while the activity was stopped.
        if (resumeLaunchPending) {
            launchMainActivity();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    private void startAppFlow() {
        App.logTime("realCreate start");
        // Setup runs only when no main page instance is alive, that is, on a fresh start. Each
        // check of this flag is a separate static lookup.
        if (MainActivity.getInstance() == null) { //主页面未启动时才进行初始化
            AppDepend.Ins.provideDataManager().openApp();

            App.logTime("openApp");

            // Increments the stored counter. For example, a stored 4 becomes 5 and is written
            // back.
            int appStartCount = AppDepend.Ins.provideDataManager().getAppStartCount() + 1;
            AppDepend.Ins.provideDataManager().setAppStartCount(appStartCount);
            DDLog.d(logTag, "appStartCount +1: " + appStartCount);
            App.logTime("setAppStartCount");

            if (presenter != null) {
                // Runs on its own thread, so the intent handlers below do not wait for it.
                presenter.initDataInBackground();
            }
            App.logTime("asyncInit");

            //初始化百度广告
            AdManager.getInstance().initBaidu();

            //如果已经登录，则需要同步用户信息到插件
            if (WallpaperLoginUtils.getInstance().isLogin()) {
                UserData userData = WallpaperLoginUtils.getInstance().getUserData();
                // Pushes the logged-in user's token, id and source to the live wallpaper module.
                LiveWallpaperModule.userLoginFromPlugin(userData.getUtoken(), String.valueOf(userData.getSuid()), userData.getFrom());
                App.logTime("userLoginFromPlugin");
            }
        }

        // The order matters: push, chat message, ringtone app, scheme, lock screen, then
        // key_action. Each handler that returns true has already finished this activity or handed
        // off to another page.
        if (handlePushIntent()) {
            return;
        }
        App.logTime("tryExecutePush");

        //处理聊天引擎的intent
        Object message = ChatComponent.Ins.service().parseOfflineMessage(getIntent());
        // Finishes only when a message was parsed and redirect accepted it. Otherwise the
        // remaining handlers run.
        if (message != null && ChatComponent.Ins.service().redirect(message)) {
            // 通知跳转其他页面
            finish();
            return;
        }

        if (tryOpenRingtoneApp()) {
            return;
        }
        App.logTime("tryStartRingtoneApp");

        if (handleSchemeIntent()) {
            return;
        }
        App.logTime("tryExecuteAgreement");

        if (handleLockScreenIntent()) {
            return;
        }
        App.logTime("tryStartLockScreen");

        if (handleActionIntent()) {
            return;
        }
        App.logTime("tryPageJump");

        // Reached only when no handler claimed the intent. This is the only path that shows the
        // splash views and schedules a launch.
        initView();
    }

    private void reportAdLoadDuration() {
        if (adLoadStartTime > 0) {
            long adLoadEndTime = SystemClock.elapsedRealtime();

            // Converts to whole seconds. For example, 2600 ms becomes 2.6f, which rounds to 3
            // before it is logged.
            float adLoadSeconds = (adLoadEndTime - adLoadStartTime) * 1.0f / 1000;
            UmengEvent.logSplashAdTotalLoadDuration(Math.round((double) adLoadSeconds));
        }
    }

    private void preloadAdOnce() {
        // When the main page is already alive, the splash is only passing through, so no preload
        // starts and the flag stays unset.
        if (MainActivity.getInstance() != null) { //MainActivity已经启动，不需要预加载广告了
            return;
        }

        if (!adPreloaded) {
            adPreloaded = true;
            // The preload runs on a new thread so the splash UI thread is not blocked.
            new Thread(() -> AdManager.getInstance().preloadAd()).start();
        }
    }

    /**
     * 请求启动权限
     */
    private void requestBootPermission() {
        // Boot permission is requested only when the launch interstitial is enabled and the server
        // flag converts to true, with true as the fallback given to convertToBoolean. Every branch
        // ends in scheduleLaunch, either directly or from the controller's listener.
        if (LaunchInterstitialAd.isShowInterstitialAd()) {
            String isUpate = ServerConfig.getInstance().isUpdateComplete() ? "update" : "no_update";
            UmengEvent.logBootPermissionConfigIsUpdate(isUpate);

            boolean isEnableBootPermission = ConvertUtils.convertToBoolean(ServerConfig.getInstance().getConfig("boot_permission_enable"), true);
            if (isEnableBootPermission) {
                this.bootPermissionController = new BootPermissionController(this);
                bootPermissionController.setBootPermissionListener(() -> {
                    scheduleLaunch();
                });
                bootPermissionController.setPermissionStyle(5);
                bootPermissionController.requestPermission();
            } else {
                scheduleLaunch();
            }
        } else {
            scheduleLaunch();
        }
    }

    private void startSkipCountdown() {
        // Does nothing before initView or after onDestroy, when skipText is null.
        if (skipText == null) {
            return;
        }
        try {
            skipText.setVisibility(View.VISIBLE);
            // Tapping the label skips the rest of the countdown and launches immediately.
            skipText.setOnClickListener(v -> launchMainActivity());
            // The timer is built and started only once, so a second call keeps the running
            // countdown instead of restarting it.
            if (skipCountDownTimer == null) {
                skipCountDownTimer = new CountDownTimer(AD_COUNTDOWN_MS, 1000) { //5秒倒计时
                    @Override
                    public void onFinish() {
                        if (skipText != null) {
                            // Ticks every 1000 ms over 5000 ms. When it finishes, the label shows
                            // 0 and the done message is posted, which launches the main page.
                            skipText.setText(formatSkipText(0));
                        }
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_SPLASH_DONE);
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (skipText != null) {
                            skipText.setText(formatSkipText(millisUntilFinished));
                        }
                    }
                };
                skipCountDownTimer.start(); //开始计时
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleLaunch() {
        // The tab interstitial load always starts here. The launch interstitial loads only when it
        // is enabled.
        TabInterstitialAd.getInstance().loadInterstitialAd(mActivity, null);

        // Defaults to 1 second. When the launch interstitial is enabled, a server value is used
        // instead, with 3 as its fallback.
        int delayTime = 1;
        if (LaunchInterstitialAd.isShowInterstitialAd()) {
            delayTime = ServerConfig.getInt("launch_interstitial_ad_delay_time", 3);
            LaunchInterstitialAd.getInstance().loadInterstitialAd(mActivity, new InterstitialAdLoadListener() {
                @Override
                public void onAdFailed(String error) {
                    // Both load outcomes act the same way. If no splash ad will show, a preload
                    // starts and the done message launches at once instead of waiting for the
                    // timeout.
                    boolean isAdShow = SplashAd.showSplashAd();
                    if (!isAdShow) {
                        preloadAdOnce();

                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_SPLASH_DONE);
                        }
                    }
                }

                @Override
                public void onAdLoaded() {
                    boolean isAdShow = SplashAd.showSplashAd();
                    if (!isAdShow) {
                        preloadAdOnce();

                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_SPLASH_DONE);
                        }
                    }
                }
            });
        }

        //跳转到动态壁纸相关页面时，固定延迟1秒
        int action = getIntent().getIntExtra("key_action", -1);
        // For 116 and 126 the timeout is fixed at 1 second, whatever delayTime holds.
        if (action == 116 || action == 126) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_SPLASH_TIMEOUT, 1 * 1000);
            }
        } else {
            // A preload starts here only when neither a splash ad nor the launch interstitial will
            // show. With the interstitial enabled, its load callbacks handle the preload instead.
            if (!SplashAd.showSplashAd()) { //如果 不显示开屏广告，直接预加载
                if (!LaunchInterstitialAd.isShowInterstitialAd()) {
                    preloadAdOnce();
                }
            }

            DDLog.d(logTag, "delayTime = " + delayTime);
            if (handler != null) {
                // Converted to milliseconds. For example, a delayTime of 3 schedules the timeout
                // 3000 ms later.
                handler.sendEmptyMessageDelayed(MSG_SPLASH_TIMEOUT, delayTime * 1000);
            }
        }
    }

    /**
     * 展示主界面
     */
    private void launchMainActivity() {
        // The stopped check comes before the launched check, so a deferred request does not use up
        // the single launch. resumeLaunchPending is not reset, but launched stops any repeat.
        if (stopped) {
            //页面已停止，等 onResume 时再跳转
            resumeLaunchPending = true;
            return;
        }
        if (launched) {
            return;
        }

        launched = true;
        int actionId = -1;

        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            // All extras of the incoming intent are forwarded to the main page, not just
            // key_action.
            bundle = intent.getExtras();
            actionId = intent.getIntExtra("key_action", -1);
        }

        //该 action 不启动主页面
        if (actionId != 129) {
            // For action 129 the splash simply finishes without opening the main page.
            MainActivity.start(mActivity, bundle);
        }

        finish();
        // Called after finish so the custom enter and exit animations replace the default
        // transition.
        overridePendingTransition(R.anim.wallpaperdd_main_in, R.anim.wallpaperdd_splash_out);
    }

    /**
     * 开屏广告回调
     */
    private class SplashAdListener implements ISplashAdInteractionListener {

        @Override
        public void onAdClick() {
            StatisticsHelper.onEvent(CommonUtils.getAppContext(), "SPLASH_AD_CLICKED");
        }

        @Override
        public void onAdDismissed() {
            // The ad closing ends the splash immediately through the done message.
            StatisticsHelper.onEvent(CommonUtils.getAppContext(), "SPLASH_AD_DISMISSED");
            if (handler != null) {
                handler.sendEmptyMessage(MSG_SPLASH_DONE);
            }

            preloadAdOnce();
        }

        @Override
        public void onAdPresent(EAdSource source, boolean isDefaultAd) {
            if (handler != null) {
                //移除MSG_SPLASH_TIMEOUT消息
                handler.removeCallbacksAndMessages(null);
            }
            reportAdLoadDuration();
            App.logTime("onAdPresent");

            StatisticsHelper.onEvent(CommonUtils.getAppContext(), "SPLASH_AD_PRESENTED");
            preloadAdOnce();
            if (splashImage != null) {
                splashImage.setVisibility(View.GONE);
            }
            // The default ad and the sources named in the condition get the styled label with the
            // full countdown text. Only the default ad and the first named source start the local
            // countdown; other ads update the label through onADTick.
            if (isDefaultAd || EAdSource.BAIDU == source || EAdSource.TENCENT == source) {
                if (skipText != null) {
                    skipText.setBackground(ContextCompat.getDrawable(BaseApplication.getContext(), R.drawable.wallpaperdd_splash_top_logo_background));
                    skipText.setText(formatSkipText(AD_COUNTDOWN_MS));
                }
            }

            if (isDefaultAd || EAdSource.BAIDU == source) {
                startSkipCountdown();
            }

            if (isDefaultAd) {
                // The source logo is set only for the default ad.
                NativeAdView.setAdLogo(adLogoView, source);
            }

            updateAdViews(source, isDefaultAd);
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            // Receives remaining time from the ad source and shows it through the same label
            // format.
            if (skipText != null) {
                skipText.setText(formatSkipText(millisUntilFinished));
            }
        }
    }

    private void updateAdViews(EAdSource source, boolean isDefault) {
        // Does nothing unless AdStrategy.isLimitAd reports true.
        if (AdStrategy.isLimitAd()) {
            if (adClickTipLayout != null) {
                adClickTipLayout.setVisibility(View.VISIBLE);
            }

            if (adContainer != null) {
                // The tip layout is always registered. For the default ad the method stops there.
                // The skip label is added only for the source tested below.
                adContainer.addDispatcherView(adClickTipLayout);
                if (isDefault) {
                    return;
                }
                if (EAdSource.TOUTIAO != source && EAdSource.TENCENT == source) {
                    adContainer.addDispatcherView(skipText);
                }
            }
        }
    }

    private String formatSkipText(long millisUntilFinished) {
        // Rounds to the nearest second. For example, 4400 ms becomes 4, 4600 ms becomes 5, and 0
        // ms becomes 0.
        return String.format(Locale.getDefault(), "跳过 %1$d", Math.round(millisUntilFinished / 1000f));
    }
}
