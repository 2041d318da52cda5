/*
 * Shared helpers for the coin goods screens. One method routes a goods item to its detail screen
 * by type, and three render prices into TextViews through SpannableUtils. Two sizes, computed from
 * 16sp and 13sp, are used: the larger for price figures and the smaller for detail, promotion and
 * member-only labels.
 */
package com.soldaren.wallpaper.ui.coin;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.model.coin.IPendantData;
import com.soldaren.wallpaper.model.coin.OrderData;
import com.soldaren.wallpaper.ui.coin.freead.FreeAdDetailActivity;
import com.soldaren.wallpaper.ui.coin.pendant.PendantShowDialog;
import com.soldaren.wallpaper.ui.coin.skin.SkinDetailActivity;
import com.soldaren.wallpaper.utils.SpannableUtils;

import java.util.Locale;

/**
 * @Description: 商品列表帮助类
 */
public class GoodsHelper {
    /**
     * Computed once when the class loads and reused by every call.
     */
    private static final int PRICE_TEXT_SIZE = (int) DensityUtils.sp2px(16);
    private static final int SMALL_TEXT_SIZE = (int) DensityUtils.sp2px(13);

    /**
     * 打开商品详情页
     */
    public static void openGoodsDetail(Activity activity, GoodsData data) {
        if (data == null) {
            return;
        }
        // 标记来自IM分享
        data.setFromImShare(true);

        // The checks run in this order, so an item that reports more than one type opens as the
        // first one matched.
        if (data.isFreeAdGoods()) {
            // 免广告商品
            FreeAdDetailActivity.start(activity, data);
        } else if (data.isSkinGoods()) {
            // 皮肤商品
            SkinDetailActivity.start(activity, data);
        } else if (data.isPendantGoods()) {
            // 挂件商品
            PendantShowDialog.show(activity, ConvertUtils.convertToInt(data.getGoodsId(), 0), true);
        } else {
            // 不支持的商品类型
            ToastUtils.showShort("不支持商品类型");
        }
    }

    /**
     * 设置订单的价格
     *
     * @param tvPrice   价格的显示
     * @param orderData 订单专属
     */
    public static void setOrderPrice(TextView tvPrice, OrderData orderData) {
        if (tvPrice == null || orderData == null) {
            return;
        }
        // Detail text takes precedence, then the promotion title, then the plain price; an empty
        // detail text falls through to the next case.
        if (!StringUtils.isEmpty(orderData.getDetailText())) {
            String text = orderData.getDetailText();
            tvPrice.setText(SpannableUtils.getSpan(text, text, Color.TRANSPARENT, SMALL_TEXT_SIZE, false));
        } else if (orderData.isPromotions()) {
            // 订单的促销样式
            String text = orderData.getPromotionsTitle();
            tvPrice.setText(SpannableUtils.getSpan(text, text, Color.TRANSPARENT, SMALL_TEXT_SIZE, false));
        } else {
            // For price "30" the full text is "-30 多多币", and "-30" is passed as the second
            // argument with PRICE_TEXT_SIZE.
            String text = String.format(Locale.getDefault(), "-%1$s 多多币", orderData.getPrice());
            String textPrice = "-" + orderData.getPrice();
            tvPrice.setText(SpannableUtils.getSpan(text, textPrice, Color.TRANSPARENT, PRICE_TEXT_SIZE, false));
        }
    }

    /**
     * 设置商品的价格，需要处理不同类型的商品
     *
     * @param tvPrice 价格的显示
     * @param data    商品数据源
     */
    public static void setPrice(TextView tvPrice, IPendantData data) {
        if (tvPrice == null || data == null) {
            return;
        }
        // Promotion wins over member-only, and both win over the price; only the last branch
        // passes true as the final argument.
        if (data.isPromotions()) {
            String text = data.getPromotionsTitle();
            tvPrice.setText(SpannableUtils.getSpan(text, text, Color.TRANSPARENT, SMALL_TEXT_SIZE, false));
        } else if (data.isVipOnly()) {
            String textVip = "会员专属";
            tvPrice.setText(SpannableUtils.getSpan(textVip, textVip, Color.TRANSPARENT, SMALL_TEXT_SIZE, false));
        } else {
            // 正常的商品显示价格
            String text = data.getRealPrice() + "多多币";
            String textPrice = data.getRealPrice();
            tvPrice.setText(SpannableUtils.getSpan(text, textPrice, Color.TRANSPARENT, PRICE_TEXT_SIZE, true));
        }
    }

    /**
     * 设置会员价格
     *
     * @param tvVipPrice 会员价格的显示
     * @param data       挂件的数据源
     */
    public static void setVipPrice(TextView tvVipPrice, IPendantData data) {
        if (tvVipPrice == null) {
            return;
        }
        // A null item is treated like one with no member discount and hides the view, while a null
        // TextView returns early.
        if (data != null && data.isVipDiscount()) {
            tvVipPrice.setVisibility(View.VISIBLE);
            String text = String.format("%s多多币", data.getVipPrice());
            tvVipPrice.setText(text);
        } else {
            // 无会员折扣则隐藏
            tvVipPrice.setVisibility(View.GONE);
        }
    }

}
