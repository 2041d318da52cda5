/*
 * Membership page with a top bar that fades in as the hosted VipListFragment scrolls. Each scroll
 * offset drives updateTopBarStyle. That method sets the bar background's alpha, blends the title
 * and icon colours between white and dark, and switches the status bar between light and dark
 * mode. The more icon opens a lazily built popup with one contact entry. A VipViewModel scoped to
 * the activity is obtained when the top bar is set up.
 */
package com.soldaren.wallpaper.ui.vip;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.popup.BasePopupWindow;
import com.soldaren.common.utils.ColorUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.DrawableUtils;
import com.soldaren.common.utils.StatusBarUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.ui.base.SingleFragmentActivity;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.vip.VipInfoData;
import com.soldaren.wallpaper.ui.vip.adapter.VipMoreAdapter;
import com.soldaren.wallpaper.ui.vip.viewmodel.VipViewModel;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.JumpAppUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.ArrayList;
import java.util.List;

@StatisticsPage("会员")
public class VipActivity extends SingleFragmentActivity<VipListFragment> {
    /**
     * Scroll distance at which the top bar becomes fully opaque.
     */
    private static final int SCROLL_THRESHOLD = (int) DensityUtils.dp2px(100);
    /**
     * Tracks whether the status bar is currently in light mode, so the mode is only switched on a
     * change.
     */
    private boolean statusBarLight = false;

    private DDTopBar topBar;
    private BasePopupWindow morePopupWindow;
    private VipViewModel viewModel;

    public static void start(Context context, String from) {
        ToastUtils.showShort("暂不支持该功能");
    }

    @Override
    protected void initTopBar(DDTopBar topBar) {
        super.initTopBar(topBar);
        // Records a page-show statistics event and sends the page-show log request without a
        // callback.
        StatisticsHelper.onEvent(mActivity.getApplicationContext(), "EVENT_VIP_PAGE_SHOW");
        AppDepend.Ins.provideDataManager().logVipPageShow().enqueue(null);

        this.topBar = topBar;
        topBar.setLeftBackClickListener((v) -> finish());
        topBar.setTitle("会员");

        topBar.getRightIv().setOnClickListener((v) -> {
            showMoreMenu();
        });

        // Applies the unscrolled style right away, before any scroll event arrives.
        updateTopBarStyle(0);

        this.viewModel = ViewModelProviders.of(this).get(VipViewModel.class);
    }

    /**
     * Maps a scroll offset to bar alpha: 0 at the top, 1 at or beyond SCROLL_THRESHOLD, and offset
     * / SCROLL_THRESHOLD in between. For example, with a 200 px threshold, an offset of 50 gives
     * 0.25. The status bar mode only changes at the two ends. For members the bar is light at the
     * top, and the title and icons keep fixed dark colours.
     */
    private void updateTopBarStyle(int offset) {
        if (null != mActivity && null != topBar) {
            boolean isVip = WallpaperLoginUtils.getInstance().isVip();
            float alpha;
            if (Math.abs(offset) >= SCROLL_THRESHOLD) {
                // 完全显示
                if (!statusBarLight) {
                    statusBarLight = StatusBarUtils.setStatusBarLightMode(mActivity);
                }
                alpha = 1;
            } else if (Math.abs(offset) == 0) {
                alpha = 0;
                if (isVip) {
                    if (!statusBarLight) {
                        statusBarLight = StatusBarUtils.setStatusBarLightMode(mActivity);
                    }
                } else {
                    if (statusBarLight) {
                        // The dark-mode setter's result is negated, because statusBarLight records
                        // light mode.
                        statusBarLight = !StatusBarUtils.setStatusBarDarkMode(mActivity);
                    }
                }
            } else {
                alpha = Math.abs(offset) * 1.0f / SCROLL_THRESHOLD;
            }

            int titleColor;
            if (isVip) {
                titleColor = ContextCompat.getColor(mActivity, R.color.wallpaperdd_text_black_1_color);
            } else {
                // For non-members, the title blends from white at alpha 0 towards the dark text
                // colour at alpha 1.
                titleColor = ColorUtils.computeColor(0xFFFFFFFF, ContextCompat.getColor(mActivity, R.color.wallpaperdd_text_black_1_color), alpha);
            }

            topBar.getTitleBgIv().setAlpha(alpha);
            topBar.getTitleNameTv().setTextColor(titleColor);

            int tintColor;

            if (isVip) {
                tintColor = Color.rgb(153, 157, 167);
            } else {
                tintColor = ColorUtils.computeColor(0xFFFFFFFF, Color.rgb(153, 157, 167), alpha);
            }

            Drawable drawable = ContextCompat.getDrawable(BaseApplication.getContext(), R.drawable.wallpaperdd_btn_back_to_main_normal_white);
            if (null != drawable) {
                // mutate() stops the tint from changing the same drawable wherever else it is
                // used.
                topBar.getLeftBackIv().setImageDrawable(DrawableUtils.setDrawableTintColor(drawable.mutate(), tintColor));
            }

            drawable = ContextCompat.getDrawable(BaseApplication.getContext(), R.drawable.wallpaperdd_user_post_item_setting);
            if (null != drawable) {
                topBar.getRightIv().setImageDrawable(DrawableUtils.setDrawableTintColor(drawable.mutate(), tintColor));
            }
        }
    }

    /**
     * Builds the popup on first use and reuses it afterwards. It is only shown if it isn't already
     * visible.
     */
    private void showMoreMenu() {
        if (null == morePopupWindow) {
            morePopupWindow = new BasePopupWindow(mActivity) {
                @Override
                protected boolean isDimAmount() {
                    return true;
                }
            };
            View contentView = View.inflate(mActivity, R.layout.wallpaperdd_popup_vip_more, null);
            RecyclerView listRv = contentView.findViewById(R.id.list_rv);
            listRv.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
            listRv.setLayoutManager(layoutManager);

            List<String> dataList = new ArrayList<>();
            dataList.add("联系客服");

            BaseQuickAdapter adapter = new VipMoreAdapter(dataList);
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                if (CommonUtils.isFastClick()) {
                    return;
                }
                if (null != morePopupWindow) {
                    morePopupWindow.dismiss();
                }
                // Position 0 is the only entry, "联系客服", which opens an external chat app.
                if (position == 0) {
                    JumpAppUtils.jumpToQQ2(mActivity, "123456789");
                }
            });
            listRv.setAdapter(adapter);

            morePopupWindow.setContentView(contentView);
            morePopupWindow.setFocusable(true);
            morePopupWindow.setTouchable(true);
            morePopupWindow.setDimAmount(0.30f);
            morePopupWindow.setOutsideTouchable(false);
            morePopupWindow.setBackgroundDrawable(new ColorDrawable());
        }

        if (null != morePopupWindow && !morePopupWindow.isShowing()) {
            int popupX = (int) DensityUtils.dp2px(5);
            // Shown below the more icon, shifted 5 dp left and 5 dp down.
            morePopupWindow.showAsDropDown(topBar.getRightIv(), -popupX, popupX);
        }
    }

    @Override
    protected VipListFragment createFragment() {
        VipListFragment fragment = VipListFragment.newInstance();
        // Each scroll position of the fragment's scroll view restyles the top bar.
        fragment.setOnScrollChangeListener((offset) ->
                updateTopBarStyle(offset));
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_activity_vip_pay;
    }

    private void openWithholding() {
        if (!WallpaperLoginUtils.getInstance().isLogin()) {
            RouterManger.login(mActivity);
            return;
        }

        if (null != viewModel && null != viewModel.vipDetailData) {
            VipInfoData vipInfoData = viewModel.vipDetailData.getVipInfo();
            if (null != vipInfoData && vipInfoData.isRenew()) {
                VipWithholdingActivity.start(mActivity, vipInfoData);
            } else {
                ToastUtils.showShort("您当前未开通自动续费");
            }
        } else {
            ToastUtils.showShort("请重新加载页面数据");
        }
    }


}
