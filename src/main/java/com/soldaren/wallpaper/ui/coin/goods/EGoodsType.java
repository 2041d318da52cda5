/*
 * Lists the four kinds of goods in the coin shop; each constant supplies its own id, label, icon
 * and click handler. CoinShopActivity shows them in declaration order, and the number of constants
 * sets how the row spacing is divided. Adding or reordering constants therefore changes that row.
 */
package com.soldaren.wallpaper.ui.coin.goods;

import android.app.Activity;

import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.ui.coin.freead.FreeAdActivity;
import com.soldaren.wallpaper.ui.coin.pendant.PendantActivity;
import com.soldaren.wallpaper.ui.coin.skin.SkinListActivity;

/**
 *
 * 文件描述: 金币商店中的商品类型
 */
public enum EGoodsType {
    /**
     * 头像挂件
     */
    PENDANT {
        @Override
        public int getId() {
            // Ids run from 1 to 4 in declaration order and are separate from ordinal(), which
            // starts at 0.
            return 1;
        }

        @Override
        public String getName() {
            return "头像挂件";
        }

        @Override
        public int getResId() {
            return R.drawable.wallpaperdd_icon_goods_type_pendant;
        }

        @Override
        public void onClickListener(Activity activity) {
            // Each handler does nothing if the activity is destroyed. Otherwise it logs the click
            // with the type name and opens the matching screen.
            if (!ActivityUtils.isDestroy(activity)) {
                UmengEvent.logCoinCenterGoodsTypeClick(getName());
                PendantActivity.start(activity, true);
            }
        }
    },
    /**
     * 主题皮肤
     */
    SKIN {
        @Override
        public int getId() {
            return 2;
        }

        @Override
        public String getName() {
            return "主题皮肤";
        }

        @Override
        public int getResId() {
            return R.drawable.wallpaperdd_icon_goods_type_theme;
        }

        @Override
        public void onClickListener(Activity activity) {
            // Same guard, log and open sequence as PENDANT; only the target screen differs.
            if (!ActivityUtils.isDestroy(activity)) {
                UmengEvent.logCoinCenterGoodsTypeClick(getName());
                SkinListActivity.start(activity, true);
            }
        }
    },
    /**
     * 免广告
     */
    FREE_AD {
        @Override
        public int getId() {
            return 3;
        }

        @Override
        public String getName() {
            return "免广告";
        }

        @Override
        public int getResId() {
            return R.drawable.wallpaperdd_icon_goods_type_free_ad;
        }

        @Override
        public void onClickListener(Activity activity) {
            // Same sequence, but FreeAdActivity is started with the value 1001 as its second
            // argument.
            if (!ActivityUtils.isDestroy(activity)) {
                UmengEvent.logCoinCenterGoodsTypeClick(getName());
                FreeAdActivity.start(activity, 1001);
            }
        }
    },
    /**
     * 会员专区
     */
    VIP {
        @Override
        public int getId() {
            return 4;
        }

        @Override
        public String getName() {
            return "会员专区";
        }

        @Override
        public int getResId() {
            return R.drawable.wallpaperdd_icon_goods_type_vip;
        }

        @Override
        public void onClickListener(Activity activity) {
            // VipGoodsActivity is started with the activity alone; it is in this package, so no
            // import is needed.
            if (!ActivityUtils.isDestroy(activity)) {
                UmengEvent.logCoinCenterGoodsTypeClick(getName());
                VipGoodsActivity.start(activity);
            }
        }
    };

    /**
     * @return 商品类型 id
     */
    public abstract int getId();

    /**
     * @return 获取商品类型 名称
     */
    public abstract String getName();

    /**
     * @return 获取商品类型的 icon
     */
    public abstract int getResId();

    /**
     * 点击事件
     * @param activity activity
     */
    public abstract void onClickListener(Activity activity);
}
