/*
 * Holds one shop item's data, filled by Gson from JSON keys and passed between Android components
 * as a Parcelable. Besides plain accessors, several methods read the current user's state from
 * UserInfoMgr: the price to pay, whether the user can afford a quantity, and whether a pendant or
 * theme is being worn. Ownership comes from the JSON or is set later by updateGoodsData after an
 * order, which changes the validity text from getPendantReward. The parcel constructor and
 * writeToParcel must read and write the fields in the same order.
 */
package com.soldaren.wallpaper.model.coin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.soldaren.common.engine.DateFormatController;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.commonres.userinfo.UserInfoMgr;
import com.soldaren.wallpaper.model.SimpleUserData;

import java.util.List;

public class GoodsData implements Parcelable, IPendantData {
    /**
     * Sentinel compared with expireTimestamp in getPendantReward, where an owned item with this
     * value shows as never expiring.
     */
    public static final int GOODS_EXPIRE_DATE_FOREVER = -1;
    /**
     * Values for type. Only 1001 to 1005 count as free-ad goods in isFreeAdGoods; 1000 is not
     * among them.
     */
    public static final int GOODS_TYPE_PRACTICA = 1000;
    public static final int GOODS_TYPE_NATIVE_FREE_AD_DAY = 1001;
    public static final int GOODS_TYPE_ORIGINAL_FREE_AD_TIMES = 1002;
    public static final int GOODS_TYPE_DOWNLOAD_FREE_AD_TIMES = 1003;
    public static final int GOODS_TYPE_DOWNLOAD_FREE_AD_DAY = 1004;
    public static final int GOODS_TYPE_BATCH_SET_FREE_AD_TIMES = 1005;

    /**
     * 2001 and 2002 are the types matched by isPendantGoods, isSkinGoods, isAvatarUsing and
     * isSkinUsing; 2000 is matched by none of the checks in this class.
     */
    public static final int GOODS_TYPE_DECORATION = 2000;
    public static final int GOODS_TYPE_HEAD_PENDANT = 2001;
    public static final int GOODS_TYPE_THEME = 2002;

    /**
     * 免广告
     */
    public static final int SECTION_AD = 0;
    /**
     * 壁纸微件
     */
    public static final int SECTION_WIDGET = 1;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String desc;

    /**
     * 注意事项
     */
    @SerializedName("attention")
    private String attention;

    /**
     * 图标
     */
    @SerializedName("icon")
    private String icon;
    /**
     * 大图标
     */
    @SerializedName("big_icon")
    private String bigIcon;

    /**
     * Not read by getPayPrice or isCanBuy, which work from realPrice or vipPrice instead.
     */
    @SerializedName("price")
    private String price;

    /**
     * 真实价格
     */
    @SerializedName("real_price")
    private String realPrice;

    /**
     * 打折
     */
    @SerializedName("discount")
    private float discount;

    /**
     * 有效天数，-1表示永久有效
     */
    @SerializedName("reward")
    private int reward;

    /**
     * 商品类型
     */
    @SerializedName("type")
    private int type;

    @SerializedName("extrainfo")
    private String extraInfo;

    @SerializedName("show_extrainfo")
    private boolean showExtraInfo;

    /**
     * 是否可以购买多个
     */
    @SerializedName("can_buy_more")
    private boolean buyMore;

    /**
     * 是否为活动商品
     */
    @SerializedName("promotions")
    private boolean promotions;

    /**
     * 是否已拥有
     */
    @SerializedName("owned")
    private boolean owned;

    /**
     * Set from the order in updateGoodsData once the item is bought.
     */
    @SerializedName("order_id")
    private String orderId;

    /**
     * 到期的时间戳，单位：秒
     */
    @SerializedName("expire_timestamp")
    private long expireTimestamp;

    @SerializedName("content")
    private String content;

    @SerializedName("sales")
    private int sales;

    @SerializedName("new")
    private boolean isNew;

    @SerializedName("hot")
    private boolean isHot;

    /**
     * 是免费商品
     */
    @SerializedName("free")
    private boolean isFree;

    /**
     * May be null; the promotion getters below then return fixed fallbacks, and isCanBuy refuses a
     * promotion item.
     */
    @SerializedName("promotions_info")
    private PromotionsData promotionsData;
    /**
     * 商品展示图片
     */
    @SerializedName("images")
    private List<String> images;

    /**
     * 商品预览图片
     */
    @SerializedName("previewUrls")
    private List<String> previews;

    @SerializedName("original")
    private boolean original;

    /**
     * 背景颜色
     */
    @SerializedName("bg_color")
    private String bgColor;

    @SerializedName("free_icon")
    private String freeIcon;

    /**
     * 作者信息
     */
    @SerializedName("author")
    private SimpleUserData userData;

    /**
     * 打折图标
     */
    @SerializedName("discount_icon")
    private String discountIcon;

    /**
     * VIP价格
     */
    @SerializedName("vip_price")
    private String vipPrice;

    //是否为VIP专属商品
    @SerializedName("vip_only")
    private boolean vipOnly;

    /**
     * 是否为VIP折扣商品
     */
    @SerializedName("vip_discount")
    private boolean vipDiscount;

    /**
     * Both Expose flags are false, so Gson leaves it out when built to honour Expose; it is still
     * carried through the parcel.
     */
    @Expose(deserialize = false, serialize = false)
    private boolean fromImShare;

    @SerializedName("share_message")
    private String shareMessage;

    /**
     * Has no SerializedName and is not written to the parcel, so a copy rebuilt through CREATOR
     * starts with false.
     */
    private boolean gotPromotions;

    public GoodsData() {
    }

    public void setUserData(SimpleUserData userData) {
        this.userData = userData;
    }

    public SimpleUserData getUserData() {
        return userData;
    }

    public String getFreeIcon() {
        return freeIcon;
    }

    public void setFreeIcon(String freeIcon) {
        this.freeIcon = freeIcon;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<String> getPreviews() {
        return previews;
    }

    public void setPreviews(List<String> previews) {
        this.previews = previews;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public PromotionsData getPromotionsData() {
        return promotionsData;
    }

    public void setPromotionsData(PromotionsData promotionsData) {
        this.promotionsData = promotionsData;
    }

    public boolean isGotPromotions() {
        return gotPromotions;
    }

    public void setGotPromotions(boolean gotPromotions) {
        this.gotPromotions = gotPromotions;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Picks the price actually charged: vipPrice only when the item has a VIP discount and the
     * current user is VIP, otherwise realPrice; vipOnly alone does not switch it. Example:
     * vipDiscount true, realPrice 100, vipPrice 80 gives 80 for a VIP user and 100 for anyone
     * else.
     */
    public String getPayPrice() {
        if (vipDiscount && UserInfoMgr.getInstance().isVip()) {
            return vipPrice;
        }

        return realPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public int getReward() {
        return reward;
    }

    /**
     * Builds the validity text. Owned items show their expiry from expireTimestamp; items not yet
     * owned show the reward length in days. In both cases -1 means no expiry.
     */
    @Override
    public String getPendantReward() {
        if (isOwned()) {
            if (expireTimestamp == GOODS_EXPIRE_DATE_FOREVER) {
                return "永久有效";
            } else {
                // expireTimestamp is in seconds, so it is multiplied by 1000 into milliseconds
                // before formatting, e.g. 86400 becomes 86400000.
                return DateFormatController.getInstance().formatAlbumDate(expireTimestamp * 1000) + "过期";
            }
        } else {
            if (reward == -1) {
                return "永久有效";
            } else {
                // Any other value, including 0, is shown as a day count, e.g. reward 30 yields 30
                // days.
                return "有效期：" + reward + "天";
            }
        }
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public boolean isFreeAdGoods() {
        return isFreeAdGoods(type);
    }
    /**
     * 是否为免广告商品
     */
    public static boolean isFreeAdGoods(int type) {
        // Tests the five types 1001 to 1005 one by one; the static form lets callers check a raw
        // type without an instance.
        return GOODS_TYPE_NATIVE_FREE_AD_DAY == type
                || GOODS_TYPE_ORIGINAL_FREE_AD_TIMES == type
                || GOODS_TYPE_DOWNLOAD_FREE_AD_TIMES == type
                || GOODS_TYPE_DOWNLOAD_FREE_AD_DAY == type
                || GOODS_TYPE_BATCH_SET_FREE_AD_TIMES == type
                ;
    }

    public boolean isPendantGoods() {
        return GOODS_TYPE_HEAD_PENDANT == type;
    }

    public boolean isSkinGoods() {
        return GOODS_TYPE_THEME == type;
    }

    /**
     * Always null in this class.
     */
    public String getDetailText() {
        return null;
    }

    /**
     * Decides whether num items can be bought. Promotion items are judged only on promotion
     * progress, never on coins; other items compare the user's coins with unit price times num,
     * the unit price being vipPrice for a VIP user on a VIP-discount item and realPrice otherwise.
     */
    public boolean isCanBuy(int num) {
        // The coin count arrives as a string and, like the prices, is parsed with
        // ConvertUtils.convertToLong with 0 as the fallback.
        String selfCoin = UserInfoMgr.getInstance().getCoinCount();
        if (isPromotions()) {
            // Buyable only once progress reaches the target, e.g. doTimes 3 with needTimes 5
            // refuses, 5 with 5 allows; a missing promotionsData refuses.
            if (promotionsData == null || promotionsData.getDoTimes() < promotionsData.getNeedTimes()) {
                return false;
            }
        } else {
            if (vipDiscount && UserInfoMgr.getInstance().isVip()) {
                if (ConvertUtils.convertToLong(selfCoin, 0) < ConvertUtils.convertToLong(vipPrice, 0) * num) {
                    return false;
                }
            } else {
                // Equal coins are enough. Example: 500 coins and realPrice 120: num 4 needs 480
                // and passes, num 5 needs 600 and fails.
                if (ConvertUtils.convertToLong(selfCoin, 0) < ConvertUtils.convertToLong(realPrice, 0) * num) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Single-item check, the form exposed alongside the quantity form in IPendantData.
     */
    public boolean isCanBuy() {
        return isCanBuy(1);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * The free-ad types plus head pendant and theme; 1000 and 2000 are left out.
     */
    public boolean isSupportGoods() {
        return GOODS_TYPE_NATIVE_FREE_AD_DAY == type
                || GOODS_TYPE_ORIGINAL_FREE_AD_TIMES == type
                || GOODS_TYPE_DOWNLOAD_FREE_AD_TIMES == type
                || GOODS_TYPE_DOWNLOAD_FREE_AD_DAY == type
                || GOODS_TYPE_HEAD_PENDANT == type
                || GOODS_TYPE_THEME == type
                || GOODS_TYPE_BATCH_SET_FREE_AD_TIMES == type;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isShowExtraInfo() {
        return showExtraInfo;
    }

    public void setShowExtraInfo(boolean showExtraInfo) {
        this.showExtraInfo = showExtraInfo;
    }

    public String getBigIcon() {
        return bigIcon;
    }

    public void setBigIcon(String bigIcon) {
        this.bigIcon = bigIcon;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public boolean isBuyMore() {
        return buyMore;
    }

    public void setBuyMore(boolean buyMore) {
        this.buyMore = buyMore;
    }

    public boolean isPromotions() {
        return promotions;
    }

    public void setPromotions(boolean promotions) {
        this.promotions = promotions;
    }

    @Override
    public String getGoodsId() {
        return getId();
    }

    /**
     * Compares ids ignoring case, the same way isAvatarUsing and isSkinUsing match worn ids.
     */
    public boolean equalGoodsId(String goodsId) {
        return StringUtils.equalsIgnoreCase(getId(), goodsId);
    }

    /**
     * 是否已拥有
     */
    public boolean isOwned() {
        return owned;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void setExpireTimestamp(long expireTimestamp) {
        this.expireTimestamp = expireTimestamp;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    /**
     * Marks the item owned after a purchase and copies the order id and expiry, so
     * getPendantReward switches to the expiry text; a null order leaves everything unchanged.
     */
    public void updateGoodsData(OrderData orderData) {
        if (orderData != null) {
            setOwned(true);
            setOrderId(orderData.getId());
            setExpireTimestamp(orderData.getExpireTimestamp());
        }
    }

    /**
     * True when this is a head pendant whose id matches, ignoring case, the avatar pendant the
     * current user wears.
     */
    public boolean isAvatarUsing() {
        return GOODS_TYPE_HEAD_PENDANT == getType() && StringUtils.equalsIgnoreCase(getId(), UserInfoMgr.getInstance().getWearAvatarId());
    }

    public boolean isSkinUsing() {
        return GOODS_TYPE_THEME == getType() && StringUtils.equalsIgnoreCase(getId(), UserInfoMgr.getInstance().getWearSkinId());
    }

    public String getDiscountIcon() {
        return discountIcon;
    }

    public void setDiscountIcon(String discountIcon) {
        this.discountIcon = discountIcon;
    }

    /**
     * Fallbacks when promotionsData is null: id 0 here, and fixed placeholder title and
     * description in the next two getters.
     */
    public int getPromotionsId() {
        return promotionsData != null ? promotionsData.getPromotionsId() : 0;
    }

    public String getPromotionsTitle() {
        return promotionsData != null ? promotionsData.getTitle() : "活动限定";
    }

    public String getPromotionsDesc() {
        return promotionsData != null ? promotionsData.getDesc() : "活动描述";
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    /**
     * Broader than getPayPrice: true for either VIP-only or VIP-discount items.
     */
    public boolean isVip() {
        return vipDiscount || vipOnly;
    }

    public boolean isVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(boolean vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    public boolean isVipOnly() {
        return vipOnly;
    }

    public void setVipOnly(boolean vipOnly) {
        this.vipOnly = vipOnly;
    }

    public boolean isFromImShare() {
        return fromImShare;
    }

    public void setFromImShare(boolean fromImShare) {
        this.fromImShare = fromImShare;
    }

    /**
     * Prefers the server's share_message when it is not empty; otherwise picks a default text by
     * type, checking free-ad goods first, then theme, then pendant, with a general text for the
     * rest.
     */
    public String getShareMessage() {
        if (!StringUtils.isEmpty(shareMessage)) {
            return shareMessage;
        } else {
            if (isFreeAdGoods()) {
                return "超好用的免广告劵，一起去设置壁纸吧！";
            } else if (isSkinGoods()) {
                return "我发现了一款好漂亮的主题，你也来看看！";
            } else if (isPendantGoods()) {
                return "这个头像挂件好酷！你也来看看！";
            } else {
                return "这个商品好酷！你也来看看！";
            }
        }
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field means
     * changing both, or every later value is read from the wrong position.
     */
    protected GoodsData(Parcel in) {
        id = in.readString();
        name = in.readString();
        desc = in.readString();
        attention = in.readString();
        icon = in.readString();
        bigIcon = in.readString();
        price = in.readString();
        realPrice = in.readString();
        discount = in.readFloat();
        reward = in.readInt();
        type = in.readInt();
        extraInfo = in.readString();
        // Booleans travel as one byte each, and any non-zero byte reads as true.
        showExtraInfo = in.readByte() != 0;
        buyMore = in.readByte() != 0;
        promotions = in.readByte() != 0;
        owned = in.readByte() != 0;
        orderId = in.readString();
        expireTimestamp = in.readLong();
        content = in.readString();
        sales = in.readInt();
        isNew = in.readByte() != 0;
        isHot = in.readByte() != 0;
        isFree = in.readByte() != 0;
        // Nested Parcelables need their own class loader to be rebuilt; either comes back null if
        // it was null when written.
        promotionsData = in.readParcelable(PromotionsData.class.getClassLoader());
        images = in.createStringArrayList();
        previews = in.createStringArrayList();
        original = in.readByte() != 0;
        bgColor = in.readString();
        freeIcon = in.readString();
        userData = in.readParcelable(SimpleUserData.class.getClassLoader());
        discountIcon = in.readString();
        vipPrice = in.readString();
        vipOnly = in.readByte() != 0;
        vipDiscount = in.readByte() != 0;
        fromImShare = in.readByte() != 0;
        shareMessage = in.readString();
    }

    /**
     * Writes every field except gotPromotions, with booleans as bytes 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(attention);
        dest.writeString(icon);
        dest.writeString(bigIcon);
        dest.writeString(price);
        dest.writeString(realPrice);
        dest.writeFloat(discount);
        dest.writeInt(reward);
        dest.writeInt(type);
        dest.writeString(extraInfo);
        dest.writeByte((byte) (showExtraInfo ? 1 : 0));
        dest.writeByte((byte) (buyMore ? 1 : 0));
        dest.writeByte((byte) (promotions ? 1 : 0));
        dest.writeByte((byte) (owned ? 1 : 0));
        dest.writeString(orderId);
        dest.writeLong(expireTimestamp);
        dest.writeString(content);
        dest.writeInt(sales);
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeByte((byte) (isHot ? 1 : 0));
        dest.writeByte((byte) (isFree ? 1 : 0));
        dest.writeParcelable(promotionsData, flags);
        dest.writeStringList(images);
        dest.writeStringList(previews);
        dest.writeByte((byte) (original ? 1 : 0));
        dest.writeString(bgColor);
        dest.writeString(freeIcon);
        dest.writeParcelable(userData, flags);
        dest.writeString(discountIcon);
        dest.writeString(vipPrice);
        dest.writeByte((byte) (vipOnly ? 1 : 0));
        dest.writeByte((byte) (vipDiscount ? 1 : 0));
        dest.writeByte((byte) (fromImShare ? 1 : 0));
        dest.writeString(shareMessage);
    }

    /**
     * Required by Parcelable to rebuild GoodsData, one item or an array, from a parcel.
     */
    public static final Creator<GoodsData> CREATOR = new Creator<GoodsData>() {
        @Override
        public GoodsData createFromParcel(Parcel in) {
            return new GoodsData(in);
        }

        @Override
        public GoodsData[] newArray(int size) {
            return new GoodsData[size];
        }
    };

    /**
     * Returns the same shared CREATOR instance.
     */
    public static Creator<GoodsData> getCREATOR() {
        return CREATOR;
    }
}
