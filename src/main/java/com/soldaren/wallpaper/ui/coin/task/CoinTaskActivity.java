/*
 * Hosts the coin task screen: a collapsing app bar under a transparent top bar, with a
 * CoinTaskFragment placed into content_fl. start sends users who are not logged in to the login
 * screen instead. As the app bar scrolls, its offset becomes a 0 to 1 fraction. That fraction
 * fades in the title background, blends the title and right text colors, and tints the back icon.
 * It also switches the status bar between light and dark mode. While the activity exists, it
 * listens for event_vip_open and hides the banner when it arrives.
 */
package com.soldaren.wallpaper.ui.coin.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.ColorUtils;
import com.soldaren.common.utils.DrawableUtils;
import com.soldaren.common.utils.StatusBarUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.coin.record.CoinRecordActivity;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

@StatisticsPage("多多币中心页面")
public class CoinTaskActivity extends BaseActivity implements Observer {
    private static final String TAG = CoinTaskActivity.class.getSimpleName();
    private DDTopBar topBar;
    private AppBarLayout appBarLayout;
    private View titleBgView;
    private ImageView leftBackIv;
    private TextView titleNameTv;
    private TextView rightTv;
    /**
     * Records whether light mode was last applied successfully, so each scroll branch calls
     * StatusBarUtils only when the mode has to change.
     */
    private boolean lightStatusBar;

    /**
     * 初始化视图
     */
    private void initView() {
        topBar = findViewById(R.id.top_bar);
        appBarLayout = findViewById(R.id.appbar_view);
        titleBgView = topBar.getTitleBgIv();
        leftBackIv = topBar.getLeftBackIv();
        titleNameTv = topBar.getTitleNameTv();
        rightTv = topBar.getRightTv();
        topBar.setTitle("赚多多币");
        topBar.setRightText("多多币明细");
        topBar.setLeftBackClickListener(v -> finish());
        topBar.setRightTvClickListener(v -> {
            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_COIN_CENTER_RECORD_BTN_CLICK");
            CoinRecordActivity.start(mActivity);
        });

        // The banner is hidden on creation, and again whenever the VIP event arrives.
        hideBanner();
        initAppBarScrollListener();// 初始化标题栏颜色变化监听器
        // commitAllowingStateLoss does not throw if state was already saved, though the
        // transaction may then be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_fl, CoinTaskFragment.newInstance(), CoinTaskFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * 显示多多币中心页面
     */
    public static void start(Activity activity) {
        if (!WallpaperLoginUtils.getInstance().isLogin()) {
            UserLoginActivity.start(activity);
        } else {
            activity.startActivity(new Intent(activity, CoinTaskActivity.class));
        }
    }

    @Override
    protected void initStatusBar() {
        // Makes the status bar translucent; the scroll listener later switches its mode between
        // light and dark.
        setTranslucentStatusBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_coin_task);
        initView();
        // Registered here and unregistered in onDestroy, so update only fires while the activity
        // exists.
        EventManager.getInstance().registerEvent("event_vip_open", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().unregisterEvent("event_vip_open", this);
    }

    @Override
    public void update(Observable observable, EventInfo info) {
        // The event name is compared ignoring case.
        if ("event_vip_open".equalsIgnoreCase(info.getEventName())) {
            hideBanner();
        }
    }

    /**
     * appBerLayout滑动监听
     */
    private void initAppBarScrollListener() {
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // Returns early if any view reference is missing, leaving the colors as they are.
            if (mActivity == null || titleNameTv == null || rightTv == null || leftBackIv == null) {
                return;
            }

            DDLog.d(TAG, "verticalOffset == " + verticalOffset
                    + " total == " + appBarLayout.getTotalScrollRange());

            // 根据滑动的百分比结果变化TargetView
            float fraction = 1.0f;// 0-1浮点型之间，用于计算背景色的透明变化
            // The range is the total scroll distance minus the top bar height, so the header
            // counts as collapsed once only the top bar remains. For example, a total of 600 px
            // with a 150 px bar gives a range of 450.
            int range = appBarLayout.getTotalScrollRange() - topBar.getHeight();
            if (Math.abs(verticalOffset) >= range) {
                // 完全折叠状态
                if (!lightStatusBar) {
                    // Light mode is applied once per collapse. If the call fails, lightStatusBar
                    // stays false and the next offset change retries.
                    lightStatusBar = StatusBarUtils.setStatusBarLightMode(mActivity);
                }
            } else {
                // 滑动处于中间转状态
                if (Math.abs(verticalOffset) == 0) {
                    // 完全展开状态
                    fraction = 0;
                    if (lightStatusBar) {
                        // Dark mode returns on full expansion. If that call fails, lightStatusBar
                        // stays true and the next callback tries again.
                        lightStatusBar = !StatusBarUtils.setStatusBarDarkMode(mActivity);
                    }
                } else {
                    // Between the two ends, the fraction is the offset over the range: an offset
                    // of -225 with a range of 450 gives 0.5.
                    fraction = (float) Math.abs(verticalOffset) * 1.0f / range;
                }
            }
            DDLog.d(TAG, "fraction == " + fraction);

            // 从透明过渡到不透明
            titleBgView.setAlpha(fraction);

            // 字体由白色过渡到黑色
            int startColor = ContextCompat.getColor(mActivity, R.color.wallpaperdd_text_black_1_color);
            int endColor = ColorUtils.computeColor(Color.WHITE, startColor, fraction);// 注意：startColor - endColor
            // The same blended color goes to both the title and the right text, so they change
            // together.
            titleNameTv.setTextColor(endColor);
            rightTv.setTextColor(endColor);

            // 从白色过渡到灰色
            Drawable backIc = ContextCompat.getDrawable(BaseApplication.getContext(),
                    R.drawable.wallpaperdd_btn_back_to_main_normal_white);
            if (backIc != null) {
                // The back icon is blended toward an rgb(153, 157, 167) grey by the same fraction.
                // mutate keeps the tint from altering drawables that share this resource's state.
                int endColor1 =  ColorUtils.computeColor(Color.WHITE, Color.rgb(153, 157, 167), fraction);
                leftBackIv.setImageDrawable(DrawableUtils.setDrawableTintColor(
                        backIc.mutate(),
                        endColor1));
            }
        });
    }

    // 隐藏banner
    private void hideBanner() {
        ImageView bannerIv = findViewById(R.id.banner_iv);
        ((LinearLayout) findViewById(R.id.banner_ll)).setVisibility(View.GONE);
    }
}
