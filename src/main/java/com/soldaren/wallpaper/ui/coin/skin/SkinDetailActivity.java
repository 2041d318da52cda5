/*
 * Shows the detail page for one skin item and drives buying, wearing and un-wearing it. The item
 * arrives as an IPendantData parcelable in the launching intent and is stored in
 * mViewModel.mGoodsData, which every method here reads and the order-success observer replaces.
 * The detail request is sent from initView, and its result comes back through the page-state
 * event; only state 1003 triggers bindGoodsDetail. Results from GoodsDetailViewModel's buy, wear
 * and cancel LiveData, plus login and VIP-open events from EventManager, all re-run
 * updateActionButton, which picks one TextView and gives it a label and click listener.
 * initVariables must succeed before initView runs, because initView reads the item name.
 */
package com.soldaren.wallpaper.ui.coin.skin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.skin.SkinData;
import com.soldaren.common.skin.SkinDownloadTask;
import com.soldaren.common.skin.SkinManager;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.BaseVMActivity;
import com.soldaren.common.ui.view.StateLayout;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.ui.view.span.MiddleImageSpan;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.common.utils.SimpleLoadingUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.SimpleUserData;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.model.coin.IPendantData;
import com.soldaren.wallpaper.model.coin.OrderData;
import com.soldaren.wallpaper.skin.SkinDownloadLogListener;
import com.soldaren.wallpaper.ui.coin.GoodsHelper;
import com.soldaren.wallpaper.ui.coin.goods.GoodsDetailViewModel;
import com.soldaren.wallpaper.ui.coin.goods.OriginalGoodsActivity;
import com.soldaren.wallpaper.ui.coin.task.CoinTaskActivity;
import com.soldaren.wallpaper.ui.promotions.PromotionsActivity;
import com.soldaren.wallpaper.ui.share.ImShareDialog;
import com.soldaren.wallpaper.ui.share.SharePreviewDialog;
import com.soldaren.wallpaper.ui.vip.VipActivity;
import com.soldaren.wallpaper.utils.SpannableUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.Locale;

/**
 * 皮肤商品详情
 */
@StatisticsPage(value="皮肤详情页面")
public class SkinDetailActivity extends BaseVMActivity<GoodsDetailViewModel> implements Observer {
    /**
     * Intent key written by both start overloads and read in initVariables; the value may be a
     * GoodsData or an OrderData, and both are read back as IPendantData.
     */
    private static final String EXTRA_GOODS_DATA = "extra_goods_data";
    // 商品名称
    private TextView goodsNameView;
    // 商品价格
    private TextView goodsPriceView;
    // 商品日期栏
    private TextView goodsDateView;
    // 商品详情内容标题
    private TextView goodsDetailTitleView;
    // 商品详情内容
    private TextView goodsDetailView;
    // 行动按钮
    private TextView actionButton;
    // 注意事项
    private TextView attentionView;
    // 购买按钮
    private TextView buyView;
    // 显示开通VIP按钮时的购买按钮
    private TextView buy2View;
    // 开通按钮区布局
    private LinearLayout vipOpenLayout;
    // 开通按钮
    private TextView vipOpenView;
    // 预览卡片区
    private ViewPager viewPager;
    // 商品作者信息
    private LinearLayout authorInfoLayout;
    // 顶部栏
    private AppBarLayout appBarLayout;
    // 页面状态区
    private StateLayout stateLayout;
    // 分享按钮
    private ImageView shareView;
    // 作者UID
    private int authorSuid;
    // 是否通过IM分享入口打开
    private boolean fromImShare;

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }

    /**
     * 初始化变量
     * @return true 初始化变量成功。false 初始化变量失败。
     */
    private boolean initVariables(){
        // Success requires a non-null parcelable. On false, onCreate finishes before initView, so
        // initView never dereferences a null mGoodsData.
        Intent intent = getIntent();
        if (intent != null) {
            IPendantData goodsData = intent.getParcelableExtra(EXTRA_GOODS_DATA);
            if (goodsData != null) {
                mViewModel.mGoodsData = goodsData;
                // Only GoodsData carries the IM-share flag; pages opened with an OrderData keep
                // fromImShare false.
                if (goodsData instanceof GoodsData) {
                    // 是否是通过IM分享入口
                    fromImShare = ((GoodsData) goodsData).isFromImShare();
                }
                return true;
            }
        }
        return false;
    }

    private void initView() {
        goodsNameView = findViewById(R.id.goods_name_tv);
        goodsPriceView = findViewById(R.id.goods_price_tv);
        goodsDateView = findViewById(R.id.goods_date_tv);
        goodsDetailTitleView = findViewById(R.id.goods_detail_title_tv);
        goodsDetailView = findViewById(R.id.goods_detail_tv);
        attentionView = findViewById(R.id.attention_tv);
        buyView = findViewById(R.id.buy_tv);
        viewPager = findViewById(R.id.view_pager);
        authorInfoLayout = findViewById(R.id.author_info_ll);
        appBarLayout = findViewById(R.id.appbar_view);
        buy2View = findViewById(R.id.buy2_tv);
        vipOpenView = findViewById(R.id.vip_open_tv);
        vipOpenLayout = findViewById(R.id.vip_open_ll);
        shareView = findViewById(R.id.goods_share_iv);
        stateLayout = findViewById(R.id.state_layout);

        DDTopBar topBar = findViewById(R.id.top_bar);
        // The title comes from the intent data, before the detail request returns.
        topBar.setTitle(mViewModel.mGoodsData.getName());
        topBar.setLeftBackClickListener(view -> finish());
        topBar.setRightText("已购买");
        // The right-side text opens SkinListActivity with false as its flag and logs a statistics
        // event first.
        topBar.setRightTvClickListener(view -> {
            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_SKIN_GOODS_DETAIL_BUYED_CLICK");
            SkinListActivity.start(mActivity, false);
        });

        // The response is not read here. It reaches the page through the page-state event observed
        // in observeLiveData, and the failed-state click re-sends the same request.
        mViewModel.getGoodsDetail();
        stateLayout.setOnFailedClickListener(view -> mViewModel.getGoodsDetail());
    }

    /**
     * 打开皮肤详情页
     * @param activity Activity
     * @param mData 商品数据
     */
    public static void start(Activity activity, GoodsData mData){
        // Launches the page with a GoodsData item; fromImShare is then read from that object.
        Intent intent = new Intent(activity, SkinDetailActivity.class);
        intent.putExtra(EXTRA_GOODS_DATA, mData);
        activity.startActivity(intent);
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        // A purchase returns an OrderData that replaces mGoodsData, so later wear and cancel calls
        // use its order id and the button switches to its owned state. The success dialog is shown
        // after the button refresh.
        mViewModel.getOrderSuccessLiveData().observe(this, mGoodsData -> {
            if (mGoodsData != null) {
                if (fromImShare) {
                    // 通过IM分享入口购买皮肤
                    UmengEvent.logBuyGoodsFromImShare(SharePreviewDialog.getShareTypeName(mGoodsData));
                }
                mViewModel.mGoodsData = mGoodsData;
                updateActionButton();
                showBuySuccessDialog(mGoodsData);
            }
        });

        // After the server confirms wearing, the skin package is downloaded from the order's
        // content with its goods id.
        mViewModel.getWearSuccessLiveData().observe(this, orderData -> {
            if (orderData != null) {
                updateActionButton();
                downloadSkin(orderData);
            }
        });
        // The delivered value is ignored, even when null; the app skin returns to default and the
        // button is refreshed.
        mViewModel.getCancelWearLiveData().observe(this, data -> {
            updateActionButton();
            SkinManager.getInstance().restoreToDefaultSkin();
        });
        // Every non-null state is passed to stateLayout. Only 1003 also binds the detail, so each
        // retry that yields 1003 rebinds the whole page.
        mViewModel.getUIChangeLiveData().getPageStateEvent().observe(this, state -> {
            if (state != null) {
                stateLayout.setPageState(state);
                if (state == 1003) {
                    bindGoodsDetail();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_skin_detail);
        // The layout is set before the check, so a failed start shows the toast and finishes
        // without running initView or registering for events.
        if (!initVariables()) {
            // 初始化变量失败
            ToastUtils.showShort("页面加载失败");
            finish();
            return;
        }

        initView();
        // Registering for both events lets update refresh the button after a login or a VIP
        // purchase started from this page.
        EventManager.getInstance().registerEvent("event_login_success", this);
        EventManager.getInstance().registerEvent("event_vip_open", this);
    }

    @Override
    protected void onDestroy() {
        // Views are cleared after unregistering. updateActionButton returns early once buy2View is
        // null, so late LiveData or event callbacks do nothing.
        super.onDestroy();
        EventManager.getInstance().unregisterEvent("event_login_success", this);
        EventManager.getInstance().unregisterEvent("event_vip_open", this);
        goodsNameView = null;
        goodsPriceView = null;
        goodsDateView = null;
        goodsDetailView = null;
        actionButton = null;
        viewPager = null;
        attentionView = null;
        authorInfoLayout = null;
        appBarLayout = null;
        vipOpenView = null;
        buy2View = null;
        vipOpenLayout = null;
        stateLayout = null;
        shareView = null;
    }

    @Override
    public void update(Observable observable, EventInfo eventInfo) {
        // Names are compared case-insensitively, and any other event is ignored.
        if ("event_login_success".equalsIgnoreCase(eventInfo.getEventName())
                || "event_vip_open".equalsIgnoreCase(eventInfo.getEventName())) {
            // 登录成功或开通VIP成功，需要更新按钮
            updateActionButton();
        }
    }

    /**
     * 下载皮肤
     */
    private void downloadSkin(OrderData data){
        // The loading dialog stays up until one of the four overridden callbacks dismisses it:
        // download failure, unzip failure, parse failure, or a successful parse. Each override
        // calls super first, so the log listener's own handling still runs.
        SimpleLoadingUtils.show(mActivity, "皮肤加载中");
        SkinDownloadTask skinDownloadTask = new SkinDownloadTask(data.getContent(), data.getGoodsId());
        skinDownloadTask.setDownloadListener(new SkinDownloadLogListener(true) {
            @Override
            public void onDownloadFailed(String skinId) {
                super.onDownloadFailed(skinId);
                SimpleLoadingUtils.dismiss();
            }

            @Override
            public void onParseFailed(String skinId) {
                super.onParseFailed(skinId);
                SimpleLoadingUtils.dismiss();
            }

            @Override
            public void onParseSkin(SkinData skin) {
                super.onParseSkin(skin);
                SimpleLoadingUtils.dismiss();
            }

            @Override
            public void onUnZipFailed(String skinId) {
                super.onUnZipFailed(skinId);
                SimpleLoadingUtils.dismiss();
            }
        });
        // The listener is attached before start so callbacks from the task reach it.
        skinDownloadTask.start();
    }

    /**
     * 显示购买成功弹窗
     *
     * @param data 返回的订单信息
     */
    private void showBuySuccessDialog(OrderData data) {
        // Logs "show", "cancel" or "confirm" for the dialog. Cancel only shows a toast. Confirm
        // wears the new order, and its success runs downloadSkin through the wear LiveData.
        UmengEvent.logSkinGoodsDetailGoUseDialog("show");
        new DDAlertDialog.Builder(SkinDetailActivity.this)
                .setTitle("购买成功")
                .setMessage(R.string.wallpaperdd_coin_buy_goods_success_tip)
                .setCanceledOnTouchOutside(false)
                .setLeftButton("取消", dialog -> {
                    dialog.dismiss();
                    UmengEvent.logSkinGoodsDetailGoUseDialog("cancel");
                    ToastUtils.showShort("可在购买记录中查看并使用");
                })
                .setRightButtonTextColor(ContextCompat.getColor(this, R.color.wallpaperdd_theme_color))
                .setRightButton("确定", dialog -> {
                    dialog.dismiss();
                    UmengEvent.logSkinGoodsDetailGoUseDialog("confirm");
                    mViewModel.wearGoods(data.getOrderId());
                }).show();
    }

    /**
     * Launches the page with an OrderData item. fromImShare stays false on this path because
     * initVariables only reads it from GoodsData.
     */
    public static void start(Activity activity, OrderData orderBean) {
        Intent intent = new Intent(activity, SkinDetailActivity.class);
        intent.putExtra(EXTRA_GOODS_DATA, orderBean);
        activity.startActivity(intent);
    }

    /**
     * 绑定数据
     */
    private void bindGoodsDetail() {
        // Reads mViewModel.mGoodsData at bind time, so any data the view model stored after the
        // detail request is what gets shown.
        IPendantData data = mViewModel.mGoodsData;
        setNameWithOriginTag(data, goodsNameView);
        TextView vipPriceView = findViewById(R.id.vip_price_tv);
        GoodsHelper.setVipPrice(vipPriceView, data);
        GoodsHelper.setPrice(goodsPriceView, data);
        // VIP-only items hide the date row; other items show the pendant reward text in it.
        if (data.isVipOnly()) {
            // VIP只享，隐藏日期栏
            goodsDateView.setVisibility(View.GONE);
        } else {
            // 非VIP只享，显示挂件奖励信息
            goodsDateView.setVisibility(View.VISIBLE);
            goodsDateView.setText(data.getPendantReward());
        }
        SimpleUserData userData = data.getUserData();
        if (userData != null) {
            authorInfoLayout.setVisibility(View.VISIBLE);
            // authorSuid is kept in a field so the author click listener opens the current
            // author's works.
            authorSuid = userData.getSuid();
            GlideImageLoader.bindImage(mActivity, userData.getPic(), findViewById(R.id.author_iv));
            TextView nameTv = findViewById(R.id.author_name_tv);
            TextView idTv = findViewById(R.id.author_id_tv);
            nameTv.setText(userData.getName());
            // For example, suid 12345 is shown as "多多ID:12345".
            idTv.setText(String.format(Locale.getDefault(), "多多ID:%d", authorSuid));
            authorInfoLayout.setOnClickListener(v -> {
                OriginalGoodsActivity.start(mActivity, authorSuid);
            });
        } else {
            authorInfoLayout.setVisibility(View.GONE);
        }
        // Promotion items show the promotion description under "获取条件". If the promotion data is
        // null, the detail text keeps whatever it held before.
        if (data.isPromotions()) {
            goodsDetailTitleView.setText("获取条件");
            if (data.getPromotionsData() != null) {
                goodsDetailView.setText(data.getPromotionsData().getDesc());
            }
        } else {
            goodsDetailTitleView.setText("商品详情");
            goodsDetailView.setText(data.getDesc());
        }

        if (!StringUtils.isEmpty(data.getAttention())) {
            attentionView.setVisibility(View.VISIBLE);
            attentionView.setText(data.getAttention());
        } else {
            attentionView.setVisibility(View.GONE);
        }

        // Owned items hide the price row.
        if (!data.isOwned()) {
            goodsPriceView.setVisibility(View.VISIBLE);
        } else {
            goodsPriceView.setVisibility(View.GONE);
        }

        int screenWidth = ScreenUtils.getScreenWidth();
        // 左右留出相同内边距，使预览卡片居中
        int padding = (screenWidth - (int)DensityUtils.dp2px(198)) / 2;
        viewPager.setPadding(padding, 0 ,padding, 0);
        // Keeps up to three pages on each side of the current one alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin((int) DensityUtils.dp2px(30));
        viewPager.setAdapter(new SkinPreviewAdapter(mActivity, data.getImages(), data.getPreviews()));
        // The button is refreshed here because the bound data may have changed ownership or VIP
        // state.
        updateActionButton();

        // Reads mGoodsData at click time rather than the bound local. Item types other than
        // GoodsData and OrderData do nothing.
        shareView.setOnClickListener(v -> {
            if (mViewModel.mGoodsData instanceof GoodsData) {
                ImShareDialog.show(mActivity, (GoodsData) mViewModel.mGoodsData);
            } else if (mViewModel.mGoodsData instanceof OrderData) {
                ImShareDialog.show(mActivity, (OrderData) mViewModel.mGoodsData);
            }
        });
    }

    /**
     * 设置商品名称
     * @param goodIPendantData 商品信息
     * @param textView 需要设置商品名的View
     */
    private void setNameWithOriginTag(IPendantData goodIPendantData, TextView textView) {
        // Null data or view leaves the name unchanged.
        if (goodIPendantData == null || textView == null) {
            return;
        }

        if (!goodIPendantData.isOriginal()) {
            textView.setText(goodIPendantData.getName());
            return;
        }

        // For original items, the placeholder character at index 0 is covered by an image span on
        // [0, 1), and the space separates the icon from the name.
        SpannableString ss = new SpannableString("0 " + goodIPendantData.getName());
        Drawable d = getResources().getDrawable(R.drawable.wallpaperdd_icon_item_goods_origin);
        //noinspection ConstantConditions
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        MiddleImageSpan span = new MiddleImageSpan(d, -100);
        ss.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    private final View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Used only for promotion items. If the item can't be claimed, the promotions page
            // opens; otherwise buyGoods(1) runs at once, with no confirm dialog or login check.
            if (mViewModel.mGoodsData.isPromotions() && !mViewModel.mGoodsData.isCanBuy()) {
                // 活动商品，并且无法兑换的时候，进入活动详情页
                PromotionsActivity.start(mActivity, mViewModel.mGoodsData.getPromotionsId(), true);
            } else {
                // 需要购买的商品
                mViewModel.buyGoods(1);
            }
        }
    };

    private final View.OnClickListener buyDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logged-out users go to login instead. The resulting login event refreshes the button
            // through update.
            if (!WallpaperLoginUtils.getInstance().isLogin()) {
                // 未登录，跳转到登录页
                RouterManger.login(mActivity);
                return;
            }

            UmengEvent.logSkinGoodsDetailBuyClick("立即购买");
            UmengEvent.logSkinGoodsDetailBuyDialog("show");
            // The pay price is parsed as a long with 0L as the fallback, so "120" reads "120 多多币".
            String power = ConvertUtils.convertToLong(mViewModel.mGoodsData.getPayPrice(), 0L) + " 多多币";
            Spannable priceSpan = SpannableUtils.getSpan(mActivity, R.string.wallpaperdd_coin_buy_dialog_price_tip, power,
                    ContextCompat.getColor(mActivity, R.color.wallpaperdd_coin_price_color), 0, false);
            new DDAlertDialog.Builder(mActivity)
                    .setTitle("确认购买")
                    .setMessage(priceSpan)
                    .setCanceledOnTouchOutside(false)
                    .setLeftButton("取消", dialog -> {
                        dialog.dismiss();
                        UmengEvent.logSkinGoodsDetailBuyDialog("cancel");
                    })
                    .setRightButtonTextColor(ContextCompat.getColor(mActivity, R.color.wallpaperdd_theme_color))
                    .setRightButton("确定", dialog -> {
                        dialog.dismiss();
                        UmengEvent.logSkinGoodsDetailBuyDialog("confirm");
                        // One unit is bought; the result comes back through the order-success
                        // LiveData.
                        mViewModel.buyGoods(1);
                    })
                    .show();
        }
    };

    private final View.OnClickListener earnCoinListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shown only when the user is logged in and the item can't be bought.
            UmengEvent.logSkinGoodsDetailBuyClick("多多币不足，赚多多币");
            CoinTaskActivity.start(mActivity);
        }
    };

    private final View.OnClickListener wearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UmengEvent.logSkinGoodsDetailBuyClick("设置主题皮肤");
            // Wears the item by the order id of the current data. Success triggers downloadSkin
            // through the wear LiveData.
            mViewModel.wearGoods(mViewModel.mGoodsData.getOrderId());
        }
    };

    private final View.OnClickListener cancelWearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UmengEvent.logSkinGoodsDetailBuyClick("取消主题皮肤");
            // The left button has no listener. Confirm passes the item type as a string to
            // cancelWear, whose result restores the default skin.
            new DDAlertDialog.Builder(mActivity)
                    .setMessage("确认要恢复默认皮肤吗？")
                    .setCanceledOnTouchOutside(false)
                    .setLeftButton("取消", null)
                    .setRightButtonTextColor(ContextCompat.getColor(mActivity, R.color.wallpaperdd_theme_color))
                    .setRightButton("确定", dialog -> {
                        dialog.dismiss();
                        mViewModel.cancelWear(String.valueOf(mViewModel.mGoodsData.getType()));
                    })
                    .show();
        }
    };

    private final View.OnClickListener openVipListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the VIP page with this page's source label.
            VipActivity.start(mActivity, "主题皮肤页");
        }
    };

    /**
     * 更新操作按钮信息
     */
    private void updateActionButton() {
        // Works in two steps: first choose which TextView acts as actionButton and whether the VIP
        // row shows, then set that view's text, selected state and click listener.
        IPendantData data = mViewModel.mGoodsData;
        if (buyView == null || buy2View == null || data == null) {
            return;
        }

        // Applies only to VIP items the user doesn't own while not a VIP; every other case uses
        // the plain buy button.
        if (data.isVip() && !WallpaperLoginUtils.getInstance().isVip() && !data.isOwned()) {
            // VIP商品，用户非VIP，并且皮肤未拥有
            if (data.isVipOnly()) {
                // VIP只享，只显示购买按钮
                vipOpenLayout.setVisibility(View.GONE);
                vipOpenView.setOnClickListener(null);
                actionButton = buyView;
            } else {
                // VIP商品但非VIP只享，额外显示开通VIP按钮
                vipOpenLayout.setVisibility(View.VISIBLE);
                vipOpenView.setOnClickListener(openVipListener);
                vipOpenView.setText(getResources().getText(R.string.wallpaperdd_open_vip_discount));
                // buy2View is the button shown beside the VIP-open button when the VIP row is
                // visible.
                actionButton = buy2View;
            }
        } else {
            // 其他情况，只显示购买按钮
            vipOpenLayout.setVisibility(View.GONE);
            vipOpenView.setOnClickListener(null);
            actionButton = buyView;
        }

        // The item counts as usable when owned, or when it is VIP-only and the user is a VIP, even
        // without an order.
        if (data.isOwned() || (data.isVipOnly() && WallpaperLoginUtils.getInstance().isVip())) {
            // 已拥有皮肤，或VIP只享且用户是VIP
            if (data.isSkinUsing()) {
                // 正在使用皮肤
                actionButton.setText(getString(R.string.wallpaperdd_goods_detail_using));
                // Only the in-use state is unselected; every other state sets selected to true.
                actionButton.setSelected(false);
                actionButton.setOnClickListener(cancelWearListener);
            } else {
                // 可用但未使用
                actionButton.setText(getString(R.string.wallpaperdd_goods_detail_set_theme));
                actionButton.setSelected(true);
                actionButton.setOnClickListener(wearListener);
            }
        } else {
            // 未拥有
            if (data.isPromotions()) {
                // 活动商品领取按钮
                actionButton.setText(R.string.wallpaperdd_goods_detail_receive);
                actionButton.setSelected(true);
                actionButton.setOnClickListener(buyClickListener);
            } else if (data.isVipOnly()) {
                // VIP只享且用户非VIP，引导开通VIP
                actionButton.setText(getResources().getText(R.string.wallpaperdd_open_vip_free));
                actionButton.setSelected(true);
                actionButton.setOnClickListener(openVipListener);
            } else if (!data.isCanBuy() && WallpaperLoginUtils.getInstance().isLogin()) {
                // 无法购买的
                actionButton.setText(getString(R.string.wallpaperdd_goods_detail_no_coin));
                actionButton.setSelected(true);
                actionButton.setOnClickListener(earnCoinListener);
            } else {
                // 可以购买的商品
                actionButton.setText(getString(R.string.wallpaperdd_goods_detail_buy));
                actionButton.setSelected(true);
                actionButton.setOnClickListener(buyDialogListener);
            }
        }
    }
}
