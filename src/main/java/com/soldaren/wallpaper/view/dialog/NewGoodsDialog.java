/*
 * Shows a promotion message's list of goods in a full-screen dialog that the back key and outside
 * touches cannot close. The constructor reads the UserSysMessageData from the Builder, stores its
 * id as the last interstitial message and, when the scale animation flag is set, turns on the
 * promotion dot and broadcasts a message-changed event. initView sizes the panel by item count,
 * applies colours from InterstitialDialogData and binds GoodsAdapter. Item taps and the "more"
 * button log statistics, send a logged-out user to login with the dialog left open, or else open
 * the matching page and dismiss. The close icon can first animate the dialog toward the main
 * title's message view.
 */
package com.soldaren.wallpaper.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.common.ui.view.recycler.FixLinearLayoutManager;
import com.soldaren.common.ui.view.recycler.LinearItemDecoration;
import com.soldaren.common.ui.view.round.RoundButton;
import com.soldaren.common.utils.ColorUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.commonres.utils.GlideRequestOptions;
import com.soldaren.commonres.view.CustomAvatarView;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.controller.main.MainTitleViewController;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.InterstitialDialogData;
import com.soldaren.wallpaper.model.UserSysMessageData;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.ui.coin.freead.FreeAdDetailActivity;
import com.soldaren.wallpaper.ui.coin.goods.CoinShopActivity;
import com.soldaren.wallpaper.ui.coin.pendant.PendantActivity;
import com.soldaren.wallpaper.ui.coin.skin.SkinDetailActivity;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.AnimToViewUtil;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.SpannableUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.HashMap;
import java.util.List;

public class NewGoodsDialog extends BaseDialog {

    /**
     * Set by the constructor; its activity is the launch context for every page opened from the
     * dialog.
     */
    private Builder builder = null;
    /**
     * Stays null when the Builder has no message data; the adapter and the size checks then treat
     * it as an empty list.
     */
    private List<GoodsData> goodsList = null;
    private InterstitialDialogData interstitialDialogData;

    @Override
    protected void initListener() {
        findViewById(R.id.close_iv).setOnClickListener(v -> {
            dismissWithAnimation();
        });
    }

    @Override
    protected void initView() {
        RelativeLayout contentRl = findViewById(R.id.content_rl);
        ImageView bgIv = findViewById(R.id.goods_bg_iv);
        RecyclerView goodsRv = findViewById(R.id.goods_rv);
        TextView btn = findViewById(R.id.more_goods_btn);
        ViewGroup.LayoutParams layoutParams = contentRl.getLayoutParams();
        if (layoutParams != null) {
            // More than two items gives a 441dp panel; a null list or 0 to 2 items gives 356dp.
            layoutParams.height = (int) DensityUtils.dp2px(goodsList != null && goodsList.size() > 2 ? 441 : 356);
        }
        // Exactly three items pull the button up with an 18dp bottom margin, but only when its
        // layout params are RelativeLayout params.
        if (goodsList != null && goodsList.size() == 3) {
            ViewGroup.LayoutParams params = btn.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).bottomMargin = (int) DensityUtils.dp2px(18);
                btn.setLayoutParams(params);
            }
        }
        if (interstitialDialogData != null) {
            GlideImageLoader.bindImage(BaseApplication.getContext(), interstitialDialogData.getBgUrl(), bgIv, GlideRequestOptions.getTransparentOptions());
        }
        // Vertical list with an 8dp transparent gap between rows.
        goodsRv.setLayoutManager(new FixLinearLayoutManager(getContext(), FixLinearLayoutManager.VERTICAL, false));
        LinearItemDecoration decoration = new LinearItemDecoration((int) DensityUtils.dp2px(8));
        decoration.setSpaceColor(Color.TRANSPARENT);
        goodsRv.addItemDecoration(decoration);
        GoodsAdapter goodsAdapter = new GoodsAdapter(goodsList, interstitialDialogData);
        goodsRv.setAdapter(goodsAdapter);
        goodsAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Guards against a click position beyond the current list.
            if (goodsList != null && position < goodsList.size()) {
                GoodsData goodsData = goodsList.get(position);
                if (goodsData != null) {
                    // The click is reported before the login check, so it is counted even when the
                    // user is sent to login.
                    reportGoodsClick(goodsData);

                    // Returns without dismissing, so the dialog is still open when the user comes
                    // back from login.
                    if (!WallpaperLoginUtils.getInstance().isLogin()) {
                        UserLoginActivity.start(builder.activity);
                        return;
                    }
                    // A goods item that matches none of the three kinds opens no page but still
                    // dismisses the dialog.
                    if (goodsData.isFreeAdGoods()) {
                        FreeAdDetailActivity.start(builder.activity, goodsData);
                    } else if (goodsData.isPendantGoods()) {
                        PendantActivity.start(builder.activity, true);
                    } else if (goodsData.isSkinGoods()) {
                        SkinDetailActivity.start(builder.activity, goodsData);
                    }
                    dismiss();
                }
            }
        });
        if (interstitialDialogData != null) {
            // Builds a top-to-bottom gradient from the start colour to the end colour, with
            // Color.TRANSPARENT passed as the fallback for each colour string.
            int gradientColor[] = {ColorUtils.parseColor(interstitialDialogData.getBtnStartColor(), Color.TRANSPARENT), ColorUtils.parseColor(interstitialDialogData.getBtnEndColor(), Color.TRANSPARENT)};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColor);
            gradientDrawable.setCornerRadius(DensityUtils.dp2px(22));
            btn.setBackground(gradientDrawable);
            btn.setTextColor(ColorUtils.parseColor(interstitialDialogData.getBtnTextColor(), Color.TRANSPARENT));
        }
        btn.setText("更多商品");
        btn.setOnClickListener((v) -> {
            // Checked first, so a rapid second tap neither logs a second event nor opens a second
            // page.
            if (CommonUtils.isFastClick()) {
                return;
            }
            reportMoreGoodsClick();
            if (!WallpaperLoginUtils.getInstance().isLogin()) {
                UserLoginActivity.start(builder.activity);
                return;
            }
            CoinShopActivity.start(builder.activity);
            dismiss();
        });
    }

    @Override
    protected void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        // The dialog closes only through the close icon, a goods item or the "more" button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_dialog_new_goods;
    }

    /**
     * Private, so instances come from Builder.create; the side effects below happen at
     * construction, before and regardless of whether show succeeds.
     */
    private NewGoodsDialog(@NonNull Context context, Builder builder) {
        super(context);
        this.builder = builder;
        if (builder.messageData != null) {
            goodsList = builder.messageData.getGoodsDataList();
            interstitialDialogData = builder.messageData.getInterstitialDialogData();
            // Records this message as the last interstitial shown, using the same message data as
            // the list.
            AppDepend.Ins.provideDataManager().setLastInterstitialMsgId(builder.messageData.getId());
            // The scale animation flag also marks the promotion dot and broadcasts
            // "event_user_message_changed" so listeners refresh.
            if (builder.showScaleAnim) {
                AppDepend.Ins.provideDataManager().setPromotionMsgDotShow(true);
                EventManager.getInstance().sendEvent("event_user_message_changed");
            }
        }
    }

    private void reportMoreGoodsClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("more_goods", "click");
        StatisticsHelper.onEvent(BaseApplication.getContext(), "event_interstitial_goods_dialog_click", map);
    }

    /**
     * With the flag set and the main activity, root view and message view all present, this
     * animates the root view toward the message view, dismisses when the animation ends and shakes
     * the message view; otherwise it dismisses at once.
     */
    private void dismissWithAnimation() {
        if (MainActivity.getInstance() != null && builder.showScaleAnim) {
            MainTitleViewController mainTitleViewController = MainActivity.getInstance().getMainTitleViewController();
            if (mRootView != null && mainTitleViewController != null && mainTitleViewController.getMessageView() != null) {
                AnimToViewUtil.start(mRootView, mainTitleViewController.getMessageView(), 0, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismiss();
                        CommonUtils.shakeAnimation(mainTitleViewController.getMessageView());
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Returns so the immediate dismiss below does not run before the animation ends.
                return;
            }
        }
        dismiss();
    }

    /**
     * Shares the event name with reportMoreGoodsClick; the map keys (goods_id and goods_name
     * versus more_goods) tell the two apart.
     */
    private void reportGoodsClick(GoodsData data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("goods_id", data.getGoodsId());
        map.put("goods_name", data.getName());
        StatisticsHelper.onEvent(BaseApplication.getContext(), "event_interstitial_goods_dialog_click", map);
    }

    public static class Builder {
        Activity activity;
        UserSysMessageData messageData;
        boolean showScaleAnim;

        public Builder(Activity activity) {
            this.activity = activity;
            showScaleAnim = false;
        }

        /**
         * Returns null when there is no activity or it is finishing.
         */
        public NewGoodsDialog create() {
            if (activity != null && !activity.isFinishing()) {
                return new NewGoodsDialog(activity, this);
            }
            return null;
        }

        public Builder setMessageData(UserSysMessageData messageData) {
            this.messageData = messageData;
            return this;
        }

        public Builder setShowScaleAnim(boolean showScaleAnim) {
            this.showScaleAnim = showScaleAnim;
            return this;
        }

        /**
         * A null from create makes dialog.show() throw, which the catch swallows, so nothing is
         * shown in that case.
         */
        public void show() {
            try {
                NewGoodsDialog dialog = create();
                dialog.show();
            } catch (Exception e) {
            }

        }

    }

    /**
     * Static, so it holds no reference to the dialog; its colours come only from the
     * InterstitialDialogData it is given.
     */
    private static class GoodsAdapter extends BaseQuickAdapter<GoodsData, BaseViewHolder> {
        private InterstitialDialogData interstitialDialogData = null;

        public GoodsAdapter(@Nullable List<GoodsData> data, InterstitialDialogData interstitialDialogData) {
            super(R.layout.wallpaperdd_dialog_item_new_goods, data);
            this.interstitialDialogData = interstitialDialogData;
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodsData item) {
            // A null item leaves the row exactly as the adapter supplied it.
            if (item == null) {
                return;
            }
            helper.setText(R.id.btn_action, "去获取");
            helper.setText(R.id.goods_name_tv, item.getName());
            if (interstitialDialogData != null) {
                helper.setTextColor(R.id.goods_desc_tv, ColorUtils.parseColor(interstitialDialogData.getBtnEndColor(), Color.TRANSPARENT));
                RoundButton roundButton = helper.getView(R.id.btn_action);
                roundButton.setTextColor(ColorUtils.parseColor(interstitialDialogData.getBtnTextColor(), Color.TRANSPARENT));
                roundButton.setBackgroundColor(ColorUtils.parseColor(interstitialDialogData.getBtnEndColor(), Color.TRANSPARENT));
            }

            // Items of type 2001 load their icon through CustomAvatarView; all others use Glide
            // with the shared list corner radius.
            if (2001 == item.getType()) {
                CustomAvatarView.loadImage(BaseApplication.getContext(), item.getIcon(), helper.getView(R.id.goods_iv));
            } else {
                GlideImageLoader.bindImage(BaseApplication.getContext(), item.getIcon(), helper.getView(R.id.goods_iv), CommonUtils.getListRadius());
            }
            // Shows the discounted price followed by the original price. For real price "80" and
            // price "100", the text is "80多多币 100多多币", and indexOf("多多币 ") is 2, so startIndex is
            // 6. Everything from index 2 is set to 10sp, and "100多多币" from index 6 is grey and
            // struck through.
            if (!StringUtils.isEmpty(item.getRealPrice()) && item.getDiscount() < 1) {
                String priceStr = (item.getRealPrice() + "多多币 " + item.getPrice() + "多多币");
                Spannable sp = new SpannableString(priceStr);
                int startIndex = priceStr.indexOf("多多币 ") + 4;
                // If setting any span throws, the exception is printed and the text is still set
                // with whatever spans were already applied.
                try {
                    sp.setSpan(new AbsoluteSizeSpan((int) DensityUtils.sp2px(10)), priceStr.indexOf("多多币 "), priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(BaseApplication.getContext(), R.color.common_text_black_3_color)), startIndex, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new StrikethroughSpan(), startIndex, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                helper.setText(R.id.goods_desc_tv, sp);
            } else {
                // Without a valid discount, only the real price is shown, with its suffix string
                // styled by SpannableUtils.
                helper.setText(R.id.goods_desc_tv, SpannableUtils.getSpan(item.getRealPrice() + "多多币", "多多币", Color.TRANSPARENT, (int) DensityUtils.sp2px(10), false));
            }

        }
    }
}
