/*
 * Models one purchased order that Gson fills from the JSON keys named in @SerializedName, and
 * passes it between Android components as a Parcelable. It also implements IPendantData so an
 * order can stand where goods are shown. Some of those methods delegate to order fields:
 * getOrderId returns id, and getPayPrice and getRealPrice return price. Others return fixed
 * values, because an order is already owned. Display strings for ad-free orders, pendant expiry,
 * detail text and sharing are derived from type, unUsed, remain, expireTimestamp, buyType and
 * shareMessage. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them.
 */
package com.soldaren.wallpaper.model.coin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.soldaren.common.engine.DateFormatController;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.commonres.userinfo.UserInfoMgr;
import com.soldaren.wallpaper.model.SimpleUserData;

import java.util.List;

/**
 * 订单数据
 */

public class OrderData implements Parcelable, IPendantData {

    /**
     * Value of buyType that marks payment with coins. getDetailText compares against it ignoring
     * case, so "DDCoin" matches too.
     */
    public static final String BUY_TYPE_COIN = "ddcoin";

    /**
     * 订单唯一Id
     */
    @SerializedName("id")
    private String id;
    /**
     * 商品Id
     */
    @SerializedName("goodsid")
    private String goodsId;

    /**
     * 商品名称
     */
    @SerializedName("name")
    private String name;

    /**
     * 操作时间戳
     */
    @SerializedName("time")
    private long time;
    /**
     * 订单类型
     */
    @SerializedName("type")
    private int type;
    /**
     * 购买价格
     */
    @SerializedName("price")
    private String price;

    /**
     * 会员购买价格
     */
    @SerializedName("vip_price")
    private String vipPrice;

    /**
     * 购买的数量
     */
    @SerializedName("count")
    private int buyCount;
    /**
     * 次数订单的，剩余次数，单位是次
     */
    @SerializedName("remain")
    private int remain;

    /**
     * 购买、使用的时间
     */
    @SerializedName("time_of_use")
    private long timeOfUse;

    /**
     * 是否未使用
     */
    @SerializedName("unused")
    private boolean unUsed;
    /**
     * 订单图标
     */
    @SerializedName("icon")
    private String icon;
    /**
     * 订单内容信息
     */
    @SerializedName("content")
    private String content;
    /**
     * 订单的过期时间（单位：秒）
     */
    @SerializedName("expire_timestamp")
    private long expireTimestamp;

    /**
     * 是否是活动商品
     */
    @SerializedName("promotions")
    private boolean promotions;
    /**
     * 活动商品的活动详情
     */
    @SerializedName("promotions_info")
    private PromotionsData promotionsData;

    /**
     * DD金币单价
     */
    @SerializedName("ddcoin")
    private String ddCoin;
    /**
     * 下载一次订单免广告次数
     */
    @SerializedName("download_free_ad_times")
    private int downFreeAdCount = -1;
    /**
     * 使用一次用户权利，可以免广告的次数
     */
    @SerializedName("original_free_ad_times")
    private int originalFreeAdCount = -1;

    /**
     * 使用一次用户权利，批量设置一批免广告的次数
     */
    @SerializedName("batch_set_ad_times")
    private int batchSetFreeAdCount;

    /**
     * 图片的路径
     */
    @SerializedName("images")
    private List<String> images;

    /**
     * 预览图
     */
    @SerializedName("previewUrls")
    private List<String> previews;

    /**
     * 是否是Original
     */
    @SerializedName("original")
    private boolean original;
    /**
     * 背景颜色
     */
    @SerializedName("bg_color")
    private String bgColor;
    /**
     * 操作该订单的用户数据
     */
    @SerializedName("user")
    private SimpleUserData userData;

    /**
     * 详情
     */
    @SerializedName("detail_text")
    private String detailText;

    /**
     * 付款方式
     */
    @SerializedName("buy_type")
    private String buyType;

    /**
     * 是否是会员专享
     */
    @SerializedName("vip_only")
    private boolean vipOnly;

    /**
     * 是否有会员折扣
     */
    @SerializedName("vip_discount")
    private boolean vipDiscount;

    /**
     * Share text supplied in the JSON. When it is empty, getShareMessage builds a default from the
     * goods type instead.
     */
    @SerializedName("share_message")
    private String shareMessage;

    /**
     * Picks the label for an ad-free order. Day orders (see isDayOrderType) depend only on unUsed.
     * Every other type shows the uses left, so remain = 3 gives "剩余：3次", while remain of 0 or
     * below gives "已用完".
     */
    public String getAdOrderStatus() {
        if (isDayOrderType()) {
            if (isUnUsed()) {
                return "立即使用";
            } else {
                return "已使用";
            }
        } else {
            if (remain > 0) {
                return "剩余：" + remain + "次";
            } else {
                return "已用完";
            }
        }
    }


    public int getBatchSetFreeAdCount() {
        return batchSetFreeAdCount;
    }

    public void setBatchSetFreeAdCount(int batchSetFreeAdCount) {
        this.batchSetFreeAdCount = batchSetFreeAdCount;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public String getBuyType() {
        return buyType;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDdCoin() {
        return ddCoin;
    }

    public void setDdCoin(String ddCoin) {
        this.ddCoin = ddCoin;
    }

    /**
     * Returns detailText only for non-coin purchases. Null comes back when detailText is empty,
     * when buyType is empty, or when buyType equals BUY_TYPE_COIN ignoring case. For example,
     * buyType "DDCOIN" yields null even when detailText is set, while any other non-empty buyType
     * returns the text unchanged.
     */
    @Override
    public String getDetailText() {
        if (StringUtils.isEmpty(detailText)) {
            return null;
        }

        if (StringUtils.isEmpty(buyType)) {
            return null;
        }

        if (BUY_TYPE_COIN.equalsIgnoreCase(buyType)) {
            return null;
        }

        return detailText;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    /**
     * Defaults to -1 rather than 0, so a value of 0 comes only from the JSON, a setter or a
     * parcel.
     */
    public int getDownFreeAdCount() {
        return downFreeAdCount;
    }

    public void setDownFreeAdCount(int downFreeAdCount) {
        this.downFreeAdCount = downFreeAdCount;
    }

    /**
     * Seconds, with -1 meaning no expiry; getPendantOrderStatus and isExpireTimestamp both rely on
     * that sentinel.
     */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void setExpireTimestamp(long expireTimestamp) {
        this.expireTimestamp = expireTimestamp;
    }

    @Override
    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The order's own id doubles as the order id that IPendantData asks for.
     */
    @Override
    public String getOrderId() {
        return getId();
    }

    public int getOriginalFreeAdCount() {
        return originalFreeAdCount;
    }

    public void setOriginalFreeAdCount(int originalFreeAdCount) {
        this.originalFreeAdCount = originalFreeAdCount;
    }

    /**
     * Pay price and real price (see getRealPrice below) both return price; vipPrice is read by
     * neither.
     */
    @Override
    public String getPayPrice() {
        return getPrice();
    }

    /**
     * Returns "永久有效" for -1. Any other value is taken as seconds and multiplied by 1000 before
     * formatting, so 86400 is passed to formatAlbumDate as 86400000 milliseconds, and "过期" is
     * appended to the formatted text.
     */
    public String getPendantOrderStatus() {
        if (expireTimestamp == -1) {
            return "永久有效";
        } else {
            String time = DateFormatController.getInstance().formatAlbumDate(expireTimestamp * 1000);
            return time + "过期";
        }
    }

    /**
     * The reward text is the expiry status, so getPendantReward and getPendantOrderStatus always
     * return the same string.
     */
    @Override
    public String getPendantReward() {
        return getPendantOrderStatus();
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public PromotionsData getPromotionsData() {
        return promotionsData;
    }

    public void setPromotionsData(PromotionsData promotionsData) {
        this.promotionsData = promotionsData;
    }

    /**
     * These fallbacks apply whenever promotionsData is null, regardless of the promotions flag.
     * The description falls back to "活动描述", the title to "活动限定" and the id to 0.
     */
    @Override
    public String getPromotionsDesc() {
        return promotionsData != null ? promotionsData.getDesc() : "活动描述";
    }

    /**
     * Returns the integer promotions_id of the promotion, not its string id.
     */
    @Override
    public int getPromotionsId() {
        return promotionsData != null ? promotionsData.getPromotionsId() : 0;
    }

    @Override
    public String getPromotionsTitle() {
        return promotionsData != null ? promotionsData.getTitle() : "活动限定";
    }

    @Override
    public boolean isPromotions() {
        return promotions;
    }

    public void setPromotions(boolean promotions) {
        this.promotions = promotions;
    }

    @Override
    public List<String> getPreviews() {
        return previews;
    }

    public void setPreviews(List<String> previews) {
        this.previews = previews;
    }

    @Override
    public String getRealPrice() {
        return getPrice();
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    /**
     * A non-empty stored message wins. Otherwise the type is tested in the order free-ad, theme,
     * head pendant; the first match picks the text, and a generic line covers everything else.
     */
    public String getShareMessage() {

        if (!StringUtils.isEmpty(shareMessage)) {
            return shareMessage;
        }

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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTimeOfUse() {
        return timeOfUse;
    }

    public void setTimeOfUse(long timeOfUse) {
        this.timeOfUse = timeOfUse;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public SimpleUserData getUserData() {
        return userData;
    }

    public void setUserData(SimpleUserData userData) {
        this.userData = userData;
    }

    @Override
    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    /**
     * True when this order's goodsId equals, ignoring case, the avatar id that UserInfoMgr reports
     * as worn. That id is fetched on every call, not cached.
     */
    @Override
    public boolean isAvatarUsing() {
        String wearId = UserInfoMgr.getInstance().getWearAvatarId();
        return StringUtils.equalsIgnoreCase(getGoodsId(), wearId);
    }

    /**
     * Must stay in step with the static isDayOrderType(int). GOODS_TYPE_DOWNLOAD_FREE_AD_DAY is
     * both a day order and a download order.
     */
    public boolean isDayOrderType() {
        return type == GoodsData.GOODS_TYPE_NATIVE_FREE_AD_DAY
                || type == GoodsData.GOODS_TYPE_DOWNLOAD_FREE_AD_DAY;
    }

    /**
     * Includes GOODS_TYPE_DOWNLOAD_FREE_AD_DAY, so such an order is also a day order and
     * getAdOrderStatus treats it by used/unused state.
     */
    public boolean isDownOrderType() {
        return type == GoodsData.GOODS_TYPE_DOWNLOAD_FREE_AD_TIMES
                || type == GoodsData.GOODS_TYPE_ORIGINAL_FREE_AD_TIMES
                || type == GoodsData.GOODS_TYPE_DOWNLOAD_FREE_AD_DAY
                || type == GoodsData.GOODS_TYPE_BATCH_SET_FREE_AD_TIMES;
    }

    /**
     * Static form for callers that hold only a type code. It tests the same two constants as the
     * instance method.
     */
    public static boolean isDayOrderType(int type) {
        return type == GoodsData.GOODS_TYPE_NATIVE_FREE_AD_DAY
                || type == GoodsData.GOODS_TYPE_DOWNLOAD_FREE_AD_DAY;
    }

    /**
     * Converts the current time to whole seconds before comparing, and -1 is never expired. With
     * the clock at 2000000 ms (2000 s), an expireTimestamp of 1000 is expired but 2000 is not,
     * because the comparison is strict.
     */
    public boolean isExpireTimestamp() {
        return expireTimestamp != -1 && expireTimestamp < System.currentTimeMillis() / 1000L;
    }

    /**
     * Which types count as ad-free is decided by GoodsData, not here.
     */
    public boolean isFreeAdGoods() {
        return GoodsData.isFreeAdGoods(type);
    }

    @Override
    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public boolean isPendantGoods() {
        return GoodsData.GOODS_TYPE_HEAD_PENDANT == type;
    }

    public boolean isSkinGoods() {
        return GoodsData.GOODS_TYPE_THEME == type;
    }

    /**
     * Same check as isAvatarUsing, but against the skin id the user is wearing.
     */
    @Override
    public boolean isSkinUsing() {
        String wearId = UserInfoMgr.getInstance().getWearSkinId();
        return StringUtils.equalsIgnoreCase(getGoodsId(), wearId);
    }

    public boolean isUnUsed() {
        return unUsed;
    }

    public void setUnUsed(boolean unUsed) {
        this.unUsed = unUsed;
    }

    /**
     * True if the goods is either VIP-only or VIP-discounted; vipPrice plays no part.
     */
    @Override
    public boolean isVip() {
        return vipDiscount || vipOnly;
    }

    public void setVipDiscount(boolean vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    @Override
    public boolean isVipDiscount() {
        return vipDiscount;
    }

    @Override
    public boolean isVipOnly() {
        return vipOnly;
    }

    public void setVipOnly(boolean vipOnly) {
        this.vipOnly = vipOnly;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    /**
     * An order carries no description, so an empty string is returned rather than null.
     */
    @Override
    public String getDesc() {
        return "";
    }

    /**
     * An order stands for something already bought. It reports itself as owned and not
     * purchasable, whatever count isCanBuy receives, and never offers buying more.
     */
    @Override
    public boolean isOwned() {
        return true;
    }

    @Override
    public boolean isCanBuy() {
        return false;
    }

    @Override
    public boolean isCanBuy(int count) {
        return false;
    }

    @Override
    public boolean isBuyMore() {
        return false;
    }

    /**
     * Attention and big-icon texts are always empty for an order.
     */
    @Override
    public String getAttention() {
        return "";
    }

    @Override
    public String getBigIcon() {
        return "";
    }

    /**
     * Ignores its argument; the order keeps its own field values.
     */
    @Override
    public void updateGoodsData(OrderData goodsData) {

    }

    /**
     * Gson builds parsed orders through this constructor, so field initializers such as the -1 ad
     * counts apply to them.
     */
    public OrderData() {

    }

    /**
     * Reads fields in the exact sequence writeToParcel writes them. Adding, removing or reordering
     * a field on one side only shifts every later value. Booleans arrive as bytes, where any
     * non-zero byte means true.
     */
    protected OrderData(Parcel in) {
        id = in.readString();
        goodsId = in.readString();
        name = in.readString();
        time = in.readLong();
        type = in.readInt();
        price = in.readString();
        buyCount = in.readInt();
        remain = in.readInt();
        timeOfUse = in.readLong();
        unUsed = in.readByte() != 0;
        icon = in.readString();
        content = in.readString();
        expireTimestamp = in.readLong();
        promotions = in.readByte() != 0;
        // Nested parcelables need a class loader that can find their class; a null written by
        // writeParcelable reads back as null.
        promotionsData = in.readParcelable(PromotionsData.class.getClassLoader());
        ddCoin = in.readString();
        downFreeAdCount = in.readInt();
        originalFreeAdCount = in.readInt();
        batchSetFreeAdCount = in.readInt();
        // Pairs with writeStringList, and a null list is restored as null.
        images = in.createStringArrayList();
        previews = in.createStringArrayList();
        original = in.readByte() != 0;
        bgColor = in.readString();
        userData = in.readParcelable(SimpleUserData.class.getClassLoader());
        detailText = in.readString();
        buyType = in.readString();
        vipPrice = in.readString();
        vipOnly = in.readByte() != 0;
        vipDiscount = in.readByte() != 0;
        shareMessage = in.readString();
    }

    /**
     * Writes all 30 fields. This order is the format the Parcel constructor reads, and it differs
     * from declaration order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(goodsId);
        dest.writeString(name);
        dest.writeLong(time);
        dest.writeInt(type);
        dest.writeString(price);
        dest.writeInt(buyCount);
        dest.writeInt(remain);
        dest.writeLong(timeOfUse);
        dest.writeByte((byte) (unUsed ? 1 : 0));
        dest.writeString(icon);
        dest.writeString(content);
        dest.writeLong(expireTimestamp);
        dest.writeByte((byte) (promotions ? 1 : 0));
        dest.writeParcelable(promotionsData, flags);
        dest.writeString(ddCoin);
        dest.writeInt(downFreeAdCount);
        dest.writeInt(originalFreeAdCount);
        dest.writeInt(batchSetFreeAdCount);
        dest.writeStringList(images);
        dest.writeStringList(previews);
        dest.writeByte((byte) (original ? 1 : 0));
        dest.writeString(bgColor);
        dest.writeParcelable(userData, flags);
        dest.writeString(detailText);
        dest.writeString(buyType);
        // vipPrice is written here, after buyType, not where it is declared; the reader must keep
        // the same position.
        dest.writeString(vipPrice);
        dest.writeByte((byte) (vipOnly ? 1 : 0));
        dest.writeByte((byte) (vipDiscount ? 1 : 0));
        dest.writeString(shareMessage);
    }

    /**
     * 0 means none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Entry point the framework uses to rebuild orders from a Parcel, both as single objects and
     * as arrays.
     */
    public static final Creator<OrderData> CREATOR = new Creator<OrderData>() {
        @Override
        public OrderData createFromParcel(Parcel in) {
            return new OrderData(in);
        }

        @Override
        public OrderData[] newArray(int size) {
            return new OrderData[size];
        }
    };

    /**
     * Case-insensitive goods id comparison, the same rule isAvatarUsing and isSkinUsing apply.
     */
    public boolean equalGoodsId(String id) {
        return StringUtils.equalsIgnoreCase(getGoodsId(), id);
    }
}
