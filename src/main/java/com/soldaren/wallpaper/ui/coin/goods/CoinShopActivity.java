/*
 * Hosts the coin shop: a collapsing app bar with a horizontal row of goods-type entries above a
 * GoodsListFragment. onCreate fills the top-bar view fields in initView before bindClickListeners
 * uses them. As the app bar collapses, the offset listener fades in the title background and
 * blends the title, the right text and the back icon from white toward darker colors. It also
 * switches the status-bar mode when the bar is fully collapsed or fully expanded. start sends
 * users who are not logged in to the login screen instead.
 */
package com.soldaren.wallpaper.ui.coin.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.adapter.AdapterData;
import com.soldaren.common.ui.adapter.AdapterListData;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.recycler.FixLinearLayoutManager;
import com.soldaren.common.ui.view.recycler.LinearItemDecoration;
import com.soldaren.common.utils.ColorUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.DrawableUtils;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.common.utils.StatusBarUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.coin.order.OrderActivity;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.Arrays;

/**
 *
 * 文件描述: 多多金币商店
 */
@StatisticsPage(value = "多多小店")
public class CoinShopActivity extends BaseActivity {

    private static final String TAG = CoinShopActivity.class.getSimpleName();

    private DDTopBar topBar;
    private AppBarLayout appBarLayout;

    private View titleBgView;
    private ImageView leftBackView;
    private TextView titleNameView;
    private TextView rightTextView;

    private GoodsListFragment goodsListFragment;
    /**
     * Records whether light status-bar mode is applied, so each switch is made once per transition
     * rather than on every offset callback.
     */
    private boolean statusBarLightMode;

    @Override
    protected void initStatusBar() {
        // The status bar is made translucent, and the app-bar listener then switches between its
        // light and dark modes.
        setTranslucentStatusBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_coin_shop);

        initView();

        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        goodsListFragment = null;
    }

    private void initView() {
        topBar = findViewById(R.id.top_bar);
        appBarLayout = findViewById(R.id.appbar_view);

        titleBgView = topBar.getTitleBgIv();
        leftBackView = topBar.getLeftBackIv();
        titleNameView = topBar.getTitleNameTv();
        rightTextView = topBar.getRightTv();

        titleNameView.setText("多多小店");
        rightTextView.setText("购买记录");

        initFunctionList();

        initAppBarListener();

        goodsListFragment = GoodsListFragment.newInstance(1);
        // When the list asks to scroll to the top, the app bar is expanded with animation so the
        // header shows again.
        goodsListFragment.setScrollTopListener(() -> appBarLayout.setExpanded(true, true));
        // commitAllowingStateLoss does not throw if the activity state was already saved, which a
        // plain commit would.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_fl, goodsListFragment, GoodsListFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    private void initAppBarListener() {
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // The listener returns early until the activity and every view it updates are set.
            if (mActivity == null || titleNameView == null || rightTextView == null || leftBackView == null) {
                return;
            }

            DDLog.d(TAG, "verticalOffset == " + verticalOffset + " total == " + appBarLayout.getTotalScrollRange());

            float fraction = 1.0f;

            // Collapse is measured against the scroll range minus the top bar's height. Example: a
            // range of 600px and a 150px top bar give totalOffset 450, and an offset of -225 gives
            // fraction 0.5.
            final int totalOffset = appBarLayout.getTotalScrollRange() - topBar.getHeight();
            if (Math.abs(verticalOffset) >= totalOffset) {
                //完全折叠
                if (!statusBarLightMode) {
                    // The call's result is stored, so a switch that fails is tried again on the
                    // next callback.
                    statusBarLightMode = StatusBarUtils.setStatusBarLightMode(mActivity);
                }
            } else {
                if (Math.abs(verticalOffset) == 0) {
                    fraction = 0.0f;
                    //完全展开
                    if (statusBarLightMode) {
                        // The flag is cleared only when dark mode was applied successfully.
                        statusBarLightMode = !StatusBarUtils.setStatusBarDarkMode(mActivity);
                    }
                } else {
                    fraction = 1.0f * Math.abs(verticalOffset) / totalOffset;
                }
            }
            DDLog.d(TAG, "fraction == " + fraction);
            titleBgView.setAlpha(fraction);
            // A fraction of 0 keeps the text white and 1 gives the black text color; values in
            // between are blended by ColorUtils.computeColor.
            final int titleColor = ColorUtils.computeColor(Color.WHITE, ContextCompat.getColor(mActivity, R.color.wallpaperdd_text_black_1_color), fraction);
            titleNameView.setTextColor(titleColor);
            rightTextView.setTextColor(titleColor);
            //渐变
            final Drawable backDrawable = ContextCompat.getDrawable(BaseApplication.getContext(), R.drawable.wallpaperdd_btn_back_to_main_normal_white);
            if (backDrawable != null) {
                final int tintColorStart = Color.WHITE;
                final int tintColorEnd = Color.rgb(153, 157, 167);
                final int tintColor = ColorUtils.computeColor(tintColorStart, tintColorEnd, fraction);
                leftBackView.setImageDrawable(DrawableUtils.setDrawableTintColor(backDrawable.mutate(), tintColor));
            }
        });
    }

    private void bindClickListeners() {
        leftBackView.setOnClickListener(v -> finish());
        rightTextView.setOnClickListener(v -> {
            StatisticsHelper.onEvent(mActivity, "EVENT_COIN_CENTER_BUY_HISTORY_CLICK");
            OrderActivity.start(mActivity);
        });

    }

    private void initFunctionList() {
        final RecyclerView functionRv = findViewById(R.id.function_rv);
        final int padding = (int) DensityUtils.dp2px(30);
        final AdapterListData<EGoodsType> data = new AdapterListData<>(Arrays.asList(EGoodsType.values()));
        // Spaces the icons evenly between 30dp side paddings, taking 50dp per item. Example: a
        // 1080px screen at density 3 gives padding 90 and item width 150; with the four EGoodsType
        // values, (1080 - 180 - 600) / 3 = 100px between items.
        final int space = (int) (ScreenUtils.getScreenWidth() - padding * 2 - DensityUtils.dp2px(50) * data.getListSize()) / (data.getListSize() - 1);

        functionRv.setFocusable(false);
        functionRv.setFocusableInTouchMode(false);
        functionRv.setHasFixedSize(true);
        functionRv.setLayoutManager(new FixLinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        functionRv.addItemDecoration(new LinearItemDecoration(space, padding, padding));
        functionRv.setAdapter(new GoodsTypeAdapter(mActivity, data));
    }

    /**
     * Binds each EGoodsType to its label and icon, and passes the click to that constant's own
     * handler.
     */
    private static class GoodsTypeAdapter extends CommonAdapter<EGoodsType> {

        public GoodsTypeAdapter(Activity activity, @NonNull AdapterData<EGoodsType> data) {
            super(activity, data, R.layout.wallpaperdd_item_coin_goods_function);
        }

        @Override
        protected void convert(ViewHolder holder, EGoodsType eGoodsType, int position) {
            holder.setText(R.id.function_tv, eGoodsType.getName());
            holder.setImageResource(R.id.function_iv, eGoodsType.getResId());
            holder.getConvertView().setOnClickListener(v -> eGoodsType.onClickListener(mActivity));
        }
    }

    public static void start(Activity activity) {
        // Guests are sent to UserLoginActivity and the shop is not opened.
        if (!WallpaperLoginUtils.getInstance().isLogin()) {
            UserLoginActivity.start(activity);
            return;
        }
        final Intent starter = new Intent(activity, CoinShopActivity.class);
        activity.startActivity(starter);
    }
}
