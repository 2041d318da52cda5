/*
 * Displays one ad-free item, lets the user buy, receive or share it, and reports the outcome to
 * the opener through result codes. The GoodsData from the launching intent goes into
 * GoodsDetailViewModel.mGoodsData, which every later step reads. onCreate then loads the detail,
 * and when page state 1003 arrives bindGoodsData fills the views and calls refreshActionButton.
 * That method runs again on quantity changes and on the login-success and VIP-open events, and
 * decides which button is active and what it does. A successful order shows either a buy-success
 * dialog or, for download orders begun from another page, a go-use dialog.
 */
package com.soldaren.wallpaper.ui.coin.freead;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.BaseVMActivity;
import com.soldaren.common.ui.view.StateLayout;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.model.coin.IPendantData;
import com.soldaren.wallpaper.model.coin.OrderData;
import com.soldaren.wallpaper.ui.coin.GoodsHelper;
import com.soldaren.wallpaper.ui.coin.goods.GoodsDetailViewModel;
import com.soldaren.wallpaper.ui.coin.task.CoinTaskActivity;
import com.soldaren.wallpaper.ui.coin.view.GoodsAddView;
import com.soldaren.wallpaper.ui.detail.WpDetailActivity;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.ui.promotions.PromotionsActivity;
import com.soldaren.wallpaper.ui.share.ImShareDialog;
import com.soldaren.wallpaper.ui.share.SharePreviewDialog;
import com.soldaren.wallpaper.ui.vip.VipActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.SpannableUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * 免广告下载详情页面
 */
@StatisticsPage("商品详情页面")
public class FreeAdDetailActivity extends BaseVMActivity<GoodsDetailViewModel> implements Observer {
    /**
     * These codes form a contract with FreeAdActivity.onActivityResult: COIN_SHOP makes it open
     * the coin shop and finish, and FINISH_PAGE makes it only finish.
     */
    public static final int REQUEST_CODE_FREE_AD_DETAIL = 1000;
    public static final int RESULT_CODE_COIN_SHOP = 1001;
    public static final int RESULT_CODE_FINISH_PAGE = 1002;

    private static final String EXTRA_GOODS_DATA = "extra_goods_data";

    private ImageView goodsImage;
    private TextView goodsNameText;
    private TextView priceText;
    private TextView detailTitleText;
    private TextView detailText;
    private TextView attentionText;
    private GoodsAddView addView;
    private TextView buyText;
    private TextView buy2Text;
    private TextView vipOpenText;
    private LinearLayout vipOpenLayout;
    private ImageView shareImage;

    private StateLayout stateLayout;
    private TextView actionButton;

    /**
     * Read from the goods data at launch and checked on order success, so that purchases made
     * after an IM share are logged.
     */
    private boolean fromImShare = false;

    /**
     * Returns false when the intent or its parcelable extra is missing. onCreate then closes the
     * page before any view or view-model code can read a null mGoodsData.
     */
    private boolean initVariables() {
        Intent intent = getIntent();
        if (intent != null) {
            GoodsData goodsData = intent.getParcelableExtra(EXTRA_GOODS_DATA);
            if (goodsData != null) {
                mViewModel.mGoodsData = goodsData;
                fromImShare = goodsData.isFromImShare();
                return true;
            }
        }
        return false;
    }

    private void initView() {
        goodsImage = findViewById(R.id.goods_iv);
        goodsNameText = findViewById(R.id.goods_name_tv);
        priceText = findViewById(R.id.goods_price_tv);
        addView = findViewById(R.id.car_add_view);
        detailTitleText = findViewById(R.id.goods_detail_title_tv);
        detailText = findViewById(R.id.goods_detail_tv);
        attentionText = findViewById(R.id.attention_tv);
        buyText = findViewById(R.id.buy_tv);
        buy2Text = findViewById(R.id.buy2_tv);
        vipOpenText = findViewById(R.id.vip_open_tv);
        vipOpenLayout = findViewById(R.id.vip_open_ll);
        shareImage = findViewById(R.id.goods_share_iv);
        stateLayout = findViewById(R.id.state_layout);
        DDTopBar topBar = findViewById(R.id.top_bar);

        topBar.setTitle("免广告");
        topBar.setLeftBackClickListener(v -> finish());

        // The request is made after the views are found because its page-state reply triggers
        // bindGoodsData, which writes to these views.
        mViewModel.getGoodsDetail();

        stateLayout.setOnFailedClickListener(v -> mViewModel.getGoodsDetail());
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }


    public static void start(Activity activity, GoodsData goodsData) {
        Intent intent = new Intent(activity, FreeAdDetailActivity.class);
        intent.putExtra(EXTRA_GOODS_DATA, goodsData);
        activity.startActivityForResult(intent, REQUEST_CODE_FREE_AD_DETAIL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_goods_detail);
        // On failure the page finishes before listeners and event registrations are set up.
        if (!initVariables()) {
            ToastUtils.showShort("页面加载失败");
            finish();
            return;
        }
        initView();
        setupListeners();
        // Registration comes after initView, so update() cannot reach refreshActionButton before
        // the buttons exist.
        EventManager.getInstance().registerEvent("event_login_success", this);
        EventManager.getInstance().registerEvent("event_vip_open", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().unregisterEvent("event_login_success", this);
        EventManager.getInstance().unregisterEvent("event_vip_open", this);
    }

    @Override
    public void update(Observable observable, EventInfo eventInfo) {
        // Event names are matched ignoring case. Both events re-run refreshActionButton because
        // login and VIP status decide which button is shown and what it does.
        if ("event_login_success".equalsIgnoreCase(eventInfo.getEventName()) ||
                "event_vip_open".equalsIgnoreCase(eventInfo.getEventName())) {
            refreshActionButton();
        }
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();

        mViewModel.getOrderSuccessLiveData().observe(this, orderData -> {
            if (orderData != null) {
                if (fromImShare) {
                    UmengEvent.logBuyGoodsFromImShare(SharePreviewDialog.getShareTypeName(orderData));
                }
                // Day-type orders always get the buy-success dialog. Download orders get the
                // go-use dialog only when they are not promotions, and every other order shows
                // nothing.
                if (orderData.isDayOrderType()) {
                    showBuySuccessDialog(orderData);
                } else if (orderData.isDownOrderType() && !orderData.isPromotions()) {

                    showUseGoodsDialog();
                }
            }
        });

        mViewModel.getUIChangeLiveData().getPageStateEvent().observe(this, integer -> {
            if (integer != null) {
                stateLayout.setPageState(integer);
                // Only the page-state value 1003 binds the goods data; any other value only
                // changes the StateLayout.
                if (integer == 1003) {
                    bindGoodsData();
                }
            }
        });
    }


    private void setupListeners() {
        // Changing the quantity can change whether isCanBuy passes, so the button is re-evaluated
        // on every count change.
        addView.setCountChangeListener(count -> refreshActionButton());

        shareImage.setOnClickListener(v -> {
            if (CommonUtils.isFastClick()) {
                return;
            }
            // mGoodsData is typed as IPendantData, so the runtime type picks the dialog overload;
            // any other implementation makes the share tap do nothing.
            if (mViewModel.mGoodsData instanceof GoodsData) {
                ImShareDialog.show(mActivity, (GoodsData) mViewModel.mGoodsData);
            } else if (mViewModel.mGoodsData instanceof OrderData) {
                ImShareDialog.show(mActivity, (OrderData) mViewModel.mGoodsData);
            }
        });
    }

    private void bindGoodsData() {
        IPendantData goodsData = mViewModel.mGoodsData;

        // Passes -1 when the goods allow buying more, and 1 otherwise.
        addView.setMaxValue(goodsData.isBuyMore() ? -1 : 1);

        GlideImageLoader.bindImage(this, goodsData.getBigIcon(), goodsImage);
        goodsNameText.setText(goodsData.getName());
        TextView vipPriceText = findViewById(R.id.vip_price_tv);
        GoodsHelper.setVipPrice(vipPriceText, goodsData);
        GoodsHelper.setPrice(priceText, goodsData);

        // For promotions, the detail area shows the promotion's condition text instead of the
        // goods description. If the promotion data is null, the text is left unchanged.
        if (goodsData.isPromotions()) {
            detailTitleText.setText("获取条件");
            if (goodsData.getPromotionsData() != null) {
                detailText.setText(goodsData.getPromotionsData().getDesc());
            }
        } else {
            detailTitleText.setText("商品详情");
            detailText.setText(goodsData.getDesc());
        }

        if (!StringUtils.isEmpty(goodsData.getAttention())) {
            attentionText.setVisibility(View.VISIBLE);
            attentionText.setText(goodsData.getAttention());
        } else {
            attentionText.setVisibility(View.GONE);
        }
        // The quantity view is hidden for promotions because receiveClickListener always orders
        // one unit and ignores the count.
        if (goodsData.isPromotions()) {
            addView.setVisibility(View.GONE);
        }

        refreshActionButton();
    }

    private void showBuySuccessDialog(OrderData orderData) {
        UmengEvent.logGoodsDetailGoUseDialog("show");
        new DDAlertDialog.Builder(FreeAdDetailActivity.this)
                .setTitle(orderData.isPromotions() ? "领取成功" : "购买成功")
                .setMessage(R.string.wallpaperdd_coin_buy_goods_success_tip)
                .setCanceledOnTouchOutside(false)
                .setLeftButton("取消", dialog -> {
                    dialog.dismiss();
                    UmengEvent.logGoodsDetailGoUseDialog("cancel");
                    ToastUtils.showShort("可在购买记录中查看并使用");
                })
                .setRightButtonTextColor(ContextCompat.getColor(this, R.color.wallpaperdd_theme_color))
                .setRightButton("确定", dialog -> {
                    dialog.dismiss();
                    UmengEvent.logGoodsDetailGoUseDialog("confirm");
                    // Confirming uses the order just bought, by its id. Cancelling leaves the
                    // order to be used later from the purchase history, as the toast says.
                    mViewModel.useGoods(orderData.getId());
                })
                .show();
    }

    private final View.OnClickListener receiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A promotion that cannot be bought yet opens its promotions page instead. Otherwise
            // exactly one unit is ordered, whatever the quantity view shows.
            if (mViewModel.mGoodsData.isPromotions() && !mViewModel.mGoodsData.isCanBuy()) {
                PromotionsActivity.start(mActivity, mViewModel.mGoodsData.getPromotionsId(), true);
            } else {
                mViewModel.buyGoods(1);
            }
        }
    };

    private final View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logged-out users can reach this listener because refreshActionButton shows them the
            // buy button regardless of coins. They are sent to login, and the login-success event
            // then refreshes the button.
            if (!WallpaperLoginUtils.getInstance().isLogin()) {
                RouterManger.login(mActivity);
                return;
            }
            UmengEvent.logGoodsDetailBuyClick("立即购买");
            UmengEvent.logGoodsDetailBuyDialog("show");
            // The total is pay price times quantity. For example, a price of "30" with a count of
            // 2 gives "60 多多币"; a price that does not parse as a long counts as 0.
            String price = ConvertUtils.convertToLong(mViewModel.mGoodsData.getPayPrice(), 0L) *
                    addView.getValue() + " 多多币";
            Spannable priceText = SpannableUtils.getSpan(mActivity, R.string.wallpaperdd_coin_buy_dialog_price_tip,
                    price, ContextCompat.getColor(mActivity, R.color.wallpaperdd_coin_price_color), 0, false);
            new DDAlertDialog.Builder(FreeAdDetailActivity.this)
                    .setTitle("确认购买")
                    .setMessage(priceText)
                    .setCanceledOnTouchOutside(false)
                    .setLeftButton("取消", dialog -> {
                        dialog.dismiss();
                        UmengEvent.logGoodsDetailBuyDialog("cancel");
                    })
                    .setRightButtonTextColor(ContextCompat.getColor(mActivity, R.color.wallpaperdd_theme_color))
                    .setRightButton("确定", dialog -> {
                        dialog.dismiss();
                        UmengEvent.logGoodsDetailBuyDialog("confirm");
                        // The quantity is read again when the user confirms, and that value is
                        // what gets passed to buyGoods.
                        mViewModel.buyGoods(addView.getValue());
                    })
                    .show();
        }
    };

    private final View.OnClickListener coinTaskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UmengEvent.logGoodsDetailBuyClick("金币不足，赚多多币");
            CoinTaskActivity.start(mActivity);
        }
    };

    private final View.OnClickListener vipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VipActivity.start(mActivity, "免广告页");
        }
    };

    /**
     * There are two buy buttons. actionButton points at the one chosen on this call, and only that
     * one gets a label and a listener here.
     */
    private void refreshActionButton() {
        IPendantData goodsData = mViewModel.mGoodsData;
        // Guards against calls that arrive before initView or without goods data, such as an event
        // or a count change.
        if (buyText == null || buy2Text == null || addView == null || goodsData == null) {
            return;
        }

        // Non-VIP users looking at VIP-discounted goods get the VIP upsell row and the second buy
        // button. Everyone else gets the plain buy button, with the row hidden and its listener
        // cleared.
        if (!WallpaperLoginUtils.getInstance().isVip() && goodsData.isVipDiscount()) {
            vipOpenLayout.setVisibility(View.VISIBLE);
            vipOpenText.setOnClickListener(vipClickListener);
            vipOpenText.setText(getResources().getText(R.string.wallpaperdd_open_vip_discount));
            actionButton = buy2Text;
        } else {
            vipOpenLayout.setVisibility(View.GONE);
            vipOpenText.setOnClickListener(null);
            actionButton = buyText;
        }

        if (goodsData.isPromotions()) {
            // An owned promotion turns the button into a shortcut: it starts MainActivity, calls
            // changeBottom(1) on its instance if one exists, then closes this page.
            if (goodsData.isOwned()) {
                actionButton.setText(getString(R.string.wallpaperdd_goods_detail_set_theme));
                actionButton.setSelected(true);
                actionButton.setOnClickListener(v -> {
                    MainActivity.start(mActivity, null);
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().changeBottom(1);
                    }
                    finish();
                });
            } else {
                actionButton.setText(R.string.wallpaperdd_goods_detail_receive);
                actionButton.setSelected(true);
                actionButton.setOnClickListener(receiveClickListener);
            }
        } else {
            // Buy is offered when isCanBuy accepts the current quantity or the user is logged out;
            // otherwise the button leads to the coin task page.
            if (goodsData.isCanBuy(addView.getValue()) || !WallpaperLoginUtils.getInstance().isLogin()) {
                actionButton.setText(getString(R.string.wallpaperdd_goods_detail_buy));
                actionButton.setSelected(true);
                actionButton.setOnClickListener(buyClickListener);
            } else {
                actionButton.setText(getString(R.string.wallpaperdd_goods_detail_no_coin));
                actionButton.setSelected(true);
                actionButton.setOnClickListener(coinTaskClickListener);
            }
        }
    }

    private void showUseGoodsDialog() {
        // When the type is DOWN_FROM_NONE, which is also its value after FreeAdActivity finishes,
        // no dialog appears after a download purchase.
        if (FreeAdActivity.sDownFromType != FreeAdActivity.DOWN_FROM_NONE) {
            new DDAlertDialog.Builder(FreeAdDetailActivity.this)
                    .setTitle("购买成功")
                    .setCanceledOnTouchOutside(false)
                    .setLeftButton("再看看", dialog -> {
                        dialog.dismiss();
                        // With this code the opener moves to the coin shop instead of staying on
                        // the ad-free list.
                        setResult(RESULT_CODE_COIN_SHOP);
                        finish();
                    })
                    .setRightButtonTextColor(ContextCompat.getColor(this, R.color.wallpaperdd_theme_color))
                    .setRightButton("去使用", dialog -> {
                        dialog.dismiss();
                        if (FreeAdActivity.sDownFromType == FreeAdActivity.DOWN_FROM_WP_DETAIL) {
                            Intent intent = new Intent(mActivity, WpDetailActivity.class);
                            // CLEAR_TOP with SINGLE_TOP returns to an existing WpDetailActivity in
                            // the task. It closes the activities above it and delivers the intent
                            // to that instance instead of creating a new one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } else if (FreeAdActivity.sDownFromType == FreeAdActivity.DOWN_FROM_BATCH_SET) {
                            // When the opener is FreeAdActivity, it also finishes on this code, so
                            // both pages close for a batch-set origin.
                            setResult(RESULT_CODE_FINISH_PAGE);
                            finish();
                        }
                    })
                    .show();
        }
    }
}
