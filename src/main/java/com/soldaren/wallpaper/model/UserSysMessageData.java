/*
 * Plain holder for one system message, keyed by a numeric type from the MSG_TYPE_* codes. It
 * carries optional payloads for medals, media, promotions, topic collections, orders, a goods list
 * and an interstitial dialog. It is not Parcelable, and its setters store values as given, so
 * unset strings and objects stay null. The two isShow* methods derive display decisions from type
 * alone, so a view can decide on a preview image and a see-more button without inspecting the
 * payloads.
 */
package com.soldaren.wallpaper.model;

import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.model.coin.OrderData;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.model.promotions.PromotionsData;
import com.soldaren.wallpaper.model.topic.TopicCollData;

import java.util.List;

public class UserSysMessageData {
	/**
	 * 文本消息
	 */
	public static final int MSG_TYPE_TEXT = 1001;

	/**
	 * 链接
	 */
	public static final int MSG_TYPE_URL = 1002;

	/**
	 * 应用内页跳转
	 */
	public static final int MSG_TYPE_APP_PAGE = 1003;

	/**
	 * 商品上新
	 */
	public static final int MSG_TYPE_NEW_GOODS = 1004;

	/**
	 * 金币任务
	 */
	public static final int MSG_TYPE_COIN_TASK = 1005;

	/**
	 * 新勋章
	 */
	public static final int MSG_TYPE_NEW_MEDAL = 1006;

	/**
	 * 版本更新
	 */
	public static final int MSG_TYPE_NEW_VERSION = 1007;

	/**
	 * 商品列表
	 */
	public static final int MSG_TYPE_GOODS_LIST = 1008;

	/**
	 * 新活动
	 */
	public static final int MSG_TYPE_NEW_PROMOTIONS = 1009;

	/**
	 * 订单超时
	 */
	public static final int MSG_TYPE_ORDER_EXPIRED = 2001;

	/**
	 * 内容违规
	 */
	public static final int MSG_TYPE_CONTENT_ILLEGAL = 2002;

	/**
	 * 获得勋章
	 */
	public static final int MSG_TYPE_GOT_MEDAL = 2003;

	/**
	 * 被分享
	 */
	public static final int MSG_TYPE_SHARED = 2004;

	/**
	 * 被点赞
	 */
	public static final int MSG_TYPE_PRAISED = 2005;

	/**
	 * 新粉丝
	 */
	public static final int MSG_TYPE_FANS = 2006;

	/**
	 * 被评论
	 */
	public static final int MSG_TYPE_COMMENTED = 2007;

	/**
	 * 活动奖励
	 */
	public static final int MSG_TYPE_PROMOTIONS_REWARD = 2008;

	/**
	 * 授予 vip 权益
	 */
	public static final int MSG_TYPE_GRANT_VIP_RIGHTS = 2009;

	/**
	 * vip 到期提醒
	 */
	public static final int MSG_TYPE_VIP_WILL_EXPIRED = 2010;

	/**
	 * vip 到期
	 */
	public static final int MSG_TYPE_VIP_DID_EXPIRED = 2011;

	/**
	 * Values for pageType. Nothing in this class checks that pageType is one of them.
	 */
	public static final String PAGE_TYPE_CATEGORY = "category";// 内容分类列表
	public static final String PAGE_TYPE_ORIGINAL = "original";// 原创专区
	public static final String PAGE_TYPE_TOPIC = "topic";// 话题详情
	public static final String PAGE_TYPE_TOPIC_LIST = "topic_list";// 话题列表
	public static final String PAGE_TYPE_ALBUM = "album";// 专辑

	/**
	 * The same literals as TYPE_PIC and TYPE_VIDEO in UserMessageData.
	 */
	public static final String RES_TYPE_PIC = "pic";// 图片
	public static final String RES_TYPE_VIDEO = "video";// 视频

	private long id;// 消息 id
	private long suid;// 用户 id
	/**
	 * Defaults to 0, which is not one of the MSG_TYPE_* codes. With 0, isShowPreviewImage gives
	 * false and isShowSeeMoreBtn gives true.
	 */
	private int type;// 消息类型,见 MSG_TYPE_*
	private long time;
	private String title;
	private String content;
	private String updateUrl;// 应用更新地址
	private String versionName;
	private String pageType;// 页面类型,见 PAGE_TYPE_*
	private MedalData medalData;
	private MediaData mediaData;
	private PromotionsData promotionsData;
	private TopicCollData topicCollData;
	private OrderData orderData;
	/**
	 * The setter stores the caller's list by reference, so later changes to that list show through
	 * here.
	 */
	private List<GoodsData> goodsDataList;
	private InterstitialDialogData interstitialDialogData;

	private String desc;

	public String getContent() {
		return content;
	}

	public String getDesc() {
		return desc;
	}

	public List<GoodsData> getGoodsDataList() {
		return goodsDataList;
	}

	public long getId() {
		return id;
	}

	public InterstitialDialogData getInterstitialDialogData() {
		return interstitialDialogData;
	}

	public MedalData getMedalData() {
		return medalData;
	}

	public MediaData getMediaData() {
		return mediaData;
	}

	public OrderData getOrderData() {
		return orderData;
	}

	public String getPageType() {
		return pageType;
	}

	public PromotionsData getPromotionsData() {
		return promotionsData;
	}

	public long getSuid() {
		return suid;
	}

	public long getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public TopicCollData getTopicCollData() {
		return topicCollData;
	}

	public int getType() {
		return type;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public String getVersionName() {
		return versionName;
	}

	/**
	 * True only when suid equals the fixed value -999. Any other id, including the default 0,
	 * gives false.
	 */
	public boolean isOfficialMessage() {
		return suid == -999;
	}

	/**
	 * True for exactly six codes: 2002, 1004, 1006, 2001, 2003 and 1008. Any other code gives
	 * false, so a new MSG_TYPE_* constant needs adding here to get a preview.
	 */
	public boolean isShowPreviewImage() {
		return type == MSG_TYPE_CONTENT_ILLEGAL || type == MSG_TYPE_NEW_GOODS
				|| type == MSG_TYPE_NEW_MEDAL || type == MSG_TYPE_ORDER_EXPIRED
				|| type == MSG_TYPE_GOT_MEDAL || type == MSG_TYPE_GOODS_LIST;
	}

	/**
	 * Works the opposite way to isShowPreviewImage: it excludes three codes, so any type not
	 * listed, even an unknown one, gets the button. Example: type 2008 gives false, while type
	 * 2004 gives true.
	 */
	public boolean isShowSeeMoreBtn() {
		return type != MSG_TYPE_TEXT && type != MSG_TYPE_PROMOTIONS_REWARD && type != MSG_TYPE_GRANT_VIP_RIGHTS;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setGoodsDataList(List<GoodsData> goodsData) {
		this.goodsDataList = goodsData;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setInterstitialDialogData(InterstitialDialogData interstitialDialogData) {
		this.interstitialDialogData = interstitialDialogData;
	}

	public void setMedalData(MedalData medalData) {
		this.medalData = medalData;
	}

	public void setMediaData(MediaData mediaData) {
		this.mediaData = mediaData;
	}

	public void setOrderData(OrderData orderData) {
		this.orderData = orderData;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public void setPromotionsData(PromotionsData promotionsData) {
		this.promotionsData = promotionsData;
	}

	public void setSuid(long suid) {
		this.suid = suid;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTopicCollData(TopicCollData topicCollData) {
		this.topicCollData = topicCollData;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
