/*
 * Declares the app's server endpoints as one interface in which every method returns a Call, typed
 * by what the response yields. List and feed endpoints mostly yield raw bytes for the caller to
 * decode. Many account, coin, promotion and cloud endpoints yield a String. A model class such as
 * UserData, LogTaskData or MediaData is used where a typed result exists, and Void where no value
 * comes back. Nothing here performs a request: an implementing class builds each Call, and
 * com.soldaren.common.net.Call defines how it runs. Several calls take enums from CommentList,
 * WallpaperList, CloudManager and IPraiseAndDissClickListener, so arguments must come from those
 * types.
 */
package com.soldaren.wallpaper.data.api.service;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.list.CommentList;
import com.soldaren.wallpaper.list.WallpaperList;
import com.soldaren.wallpaper.listeners.IPraiseAndDissClickListener;
import com.soldaren.wallpaper.manager.CloudManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.CommentData;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.model.SendCommentResponseData_Temp;
import com.soldaren.wallpaper.model.UserAttentionData;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.coin.OrderData;
import com.soldaren.wallpaper.model.level.LogTaskData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ApiService {

    // 设置用户信息
    Call<String> setIMUserInfo(int userId, String nickname, String imgUrl);

    /**
     * The comment body travels as a JSONObject, while the comment type, resource id and user id
     * are separate arguments; tid is a String, unlike the int ids beside it.
     */
    Call<SendCommentResponseData_Temp> reportComment(JSONObject jsonObject, CommentList.COMMENT_TYPE cmtType, int resId, int userId, String tid);

    /**
     * Following returns a UserAttentionData, but unfollowing through deleteUserAttention yields
     * Void, so only the follow call gives the caller a result object.
     */
    Call<UserAttentionData> addUserAttention(int userId);

    Call<Void> deleteUserAttention(int userId);

    /**
     * Group ids are ints here but Strings in setChatGroupManager, cancelChatGroupManager,
     * logSendGroupIM and groupMsgRecall, so a caller holding one form must convert it for the
     * others.
     */
    Call<Void> allChatGroupMute(int groupId);

    Call<Void> setChatGroupManager(String userId, String groupId);

    Call<Void> cancelChatGroupManager(String userId, String groupId);

    /**
     * Each push switch is set by a single boolean and returns Void, so no stored setting comes
     * back; a Void result can only ever be null.
     */
    Call<Void> setPushInteractSwitch(boolean onOff);

    Call<Void> setPushNoDisturbSwitch(boolean onOff);

    /**
     * optType is a String and paging uses page plus pageSize; the list arrives as raw bytes for
     * the caller to decode.
     */
    Call<byte[]> getUserAttentionList(String optType, int userId, String tag, int page, int pageSize);

    /**
     * Sort order and resource type are WallpaperList enums and tag narrows the list, whereas
     * getWallpaperListV2 takes only page, category and ltype and has no page size.
     */
    Call<byte[]> getWallpaperList(int category, WallpaperList.ESortType sortType, int page, int pageSize, WallpaperList.EResType resType, String tag);

    /**
     * Unlike most list endpoints this returns a String, with the ids passed as a List<Integer>
     * alongside a type string.
     */
    Call<String> getResDetailList(List<Integer> hotIdList, String type);

    Call<byte[]> getCategoryInfo();

    /**
     * Comments are selected by the CommentList.COMMENT_TYPE enum, but sortType here is a plain int
     * rather than an enum as in getWallpaperList.
     */
    Call<byte[]> getCommentList(CommentList.COMMENT_TYPE cmtType, int category, int page, int pageSize, int sortType, String tag);

    Call<byte[]> getRecommendUserList();

    Call<byte[]> getUserCommentList(int userId, int page, int pageSize);

    Call<byte[]> getConfig(String key);

    Call<Void> addClassLabel(int categoryId, String label);

    Call<Void> logClassLabelClick(int categoryId, int labelId);

    /**
     * Category is a String here, although getTopicList, getStickerList and others pass category as
     * an int, so callers must supply the matching form.
     */
    Call<byte[]> getCategoryList(int type, int channel, String category, int sortType, boolean isShowVipTopic, boolean isNew);

    Call<byte[]> getCategoryLabel(int categoryId);

    Call<byte[]> getCategoryV2();

    Call<byte[]> getTopicList(int category, String city, int page, boolean hasFlowContent, boolean hasAd);

    Call<byte[]> getOriginUserGoodsList(int type, int page);

    Call<byte[]> getOriginList(int type, int page, String keyword, boolean hasAd);

    Call<byte[]> getAllTopicLists(int page, int type, String keyword);

    Call<String> getOriginalUrl(int resId);

    /**
     * logSendIm and logCoinRewardAd return LogTaskData, as do the share, set, sign and comment
     * logs further down, while many other log calls return Void.
     */
    Call<LogTaskData> logSendIm(int suid);

    Call<LogTaskData> logCoinRewardAd();

    Call<Void> logUserAppForDj(String appList);

    /**
     * lastId is a long here, unlike the String lastId of getUserMessageList.
     */
    Call<byte[]> getSystemMessageList(boolean hasInteract, long lastId);

    /**
     * The parameter type is ArrayList, not List, so a caller holding another List implementation
     * must copy it into an ArrayList first.
     */
    Call<byte[]> getAutoChangeList(ArrayList<Integer> data);

    Call<byte[]> getUserMutualAttentionList();

    Call<byte[]> getPostList(int type, boolean onlyTalent, int page, int category, int sortType);

    Call<byte[]> getAETempList(int optType, int ltype, int category, String keyword);

    Call<byte[]> getUserContributionList(int relationType, int userId, int type, String keyword);

    Call<byte[]> getStickerList(int ltype, int category, int page, int pageSize);

    Call<byte[]> getWallpaperListV2(int page, int category, int ltype);

    Call<byte[]> getGifList(int ltype, int category, int page, String keyword);

    /**
     * This variant takes a token along with the phone and returns bytes, while requestVerifyCode
     * takes the phone alone and returns a String.
     */
    Call<byte[]> getVerifyCode(String phone, String token);

    Call<String> requestVerifyCode(String phone);

    /**
     * Takes just a uid and returns a UserData, whereas userLogin further down takes a whole
     * UserData.
     */
    Call<UserData> tempUserLogin(int uid);

    Call<Void> personalRecommend(boolean enable);

    Call<byte[]> getCirclesClasses();

    Call<byte[]> getCirclesTags(int category);

    Call<byte[]> getFollowCirclesTags(int userId);

    Call<byte[]> getCirclesPostList(int sortType, int circleId, int page, int pageSize);

    /**
     * Returns a typed CirclesData rather than the raw bytes that most other circle calls return.
     */
    Call<CirclesData> getCirclesTagDetail(int aid, String token);

    Call<byte[]> getCirclesTagGround();

    Call<byte[]> searchCirclesTags(String keyword);

    Call<byte[]> recommendCirclesTag();

    Call<byte[]> getActiveHeadPendant(int aid, String name);

    Call<byte[]> getHotKeyword();

    Call<UserData> getUserInfo(int userid, String name);

    Call<String> followCirclesTagIds();

    Call<byte[]> getTopFollowCirclesTag();

    Call<byte[]> getCoinBillList(int goodsId, int page, int pageSize, int type);

    Call<byte[]> getGoodsList(int section, int page, int pageSize);

    Call<byte[]> getVipGoodsList(int userId);

    Call<String> getAllPromotionsReward(int type);

    Call<byte[]> getUserPostList(int userId, String token, int page, int pageSize);

    /**
     * lastId is a String here, while the other paged calls take an int, so callers must convert it.
     */
    Call<byte[]> getUserMessageList(int userId, String token, String lastId, int pageSize, int type);

    Call<byte[]> getUserOrderList(String type, int page);

    Call<byte[]> reportPhone(String phone);

    Call<String> bindWithdrawWeChat(String code, int transcode, String openId, String name, String pic);

    /**
     * One call both follows and unfollows, chosen by the boolean, in contrast to the separate
     * addUserAttention and deleteUserAttention used for users.
     */
    Call<Void> followCirclesTag(int circleId, boolean follow);

    /**
     * The four cloud calls share a CloudManager.LIST_TYPE key and all return a String; add and
     * remove also take ids as a List<Integer>, while get and clear take only the list type.
     */
    Call<String> cloudGet(CloudManager.LIST_TYPE listType);

    Call<String> cloudAdd(CloudManager.LIST_TYPE listType, List<Integer> ids);

    Call<String> cloudRemove(CloudManager.LIST_TYPE listType, List<Integer> ids);

    Call<String> cloudClear(CloudManager.LIST_TYPE listType);

    Call<String> getPromotionsTasks(int promotionsId);

    Call<String> getCoinTaskData();

    Call<String> agreeInRank(int goodsId);

    Call<String> rankAuditFinish(String str);

    Call<String> useGoods(String orderId);

    Call<String> logGetMedal(int medalId);

    Call<Void> logBdsearch(String keyword);

    Call<Void> logBdSearchResult(String key, String str, String keyword);

    Call<String> dataAddToList(String str, int sortType, int mtagid, boolean para);

    Call<Void> logTopicCollClick(int topicId);

    /**
     * Adding sends a whole BaseData, but removeTopicData identifies the item by dataId plus an
     * isVideo flag, so undoing an add needs both the id and the media kind.
     */
    Call<String> addTopicData(int topicId, BaseData data);

    Call<Void> removeTopicData(int topicId, int dataId, boolean isVideo);

    Call<Void> deleteTopicRedis(int topicId);

    Call<Void> postFeedback(String contact, String content);

    /**
     * The two share calls differ only in the last int: a target user id in imShare2C and a group
     * id in imShare2Group.
     */
    Call<Void> imShare2C(String type, int id, String message, int targetSuid);

    Call<Void> imShare2Group(String type, int id, String message, int groupId);

    /**
     * Only the view log takes a category, and as a String; the down, save and mix logs take just
     * optType and ltype.
     */
    Call<Void> logAETempView(int optType, int ltype, String category);

    Call<Void> logAETempDown(int optType, int ltype);

    Call<Void> logAETempSave(int optType, int ltype);

    Call<Void> logAETempMix(int optType, int ltype);

    Call<Void> logGif(int gifId, int category, String action);

    Call<Void> logAlbumClick(int albumId);

    Call<Void> logAlbumCollect(int optType);

    Call<String> logInviteCode(String inviteCode);

    Call<LogTaskData> logPost(int postId, int userId, String action);

    Call<LogTaskData> logPicShare(int picId, int uid, int from, int fromPos);

    Call<LogTaskData> logVideoWPShare(int cmtType, int resType, int sortType, String str);

    Call<LogTaskData> logAlbumShare(int optType);

    Call<LogTaskData> logCallShowSet(boolean isVideo, int dataId);

    Call<LogTaskData> logSetLockScreen(boolean isVideo, int dataId);

    Call<LogTaskData> logSetWallpaper(int dataId, int category, int from, int suid);

    /**
     * Unlike logPraiseAndDiss, this version adds a boolean optType and returns LogTaskData instead
     * of Void; both take the IPraiseAndDissClickListener enums.
     */
    Call<LogTaskData> logPraiseAndDissV2(IPraiseAndDissClickListener.TYPE cmtType, IPraiseAndDissClickListener.RES resType, boolean optType, int sortType, int mtagid);

    /**
     * Every profile field is a String, even sortType and mtagid, which are ints elsewhere; only
     * source is an int.
     */
    Call<LogTaskData> setUserProfile(String optType, String mtagid, String keyword, String category, String msgtype, String sortType, String tag, int source);

    Call<LogTaskData> logInstallDeskApp(boolean installed);

    Call<String> checkKicked(String sortType);

    Call<LogTaskData> logVideoWPSet(int resType, int sortType, int mtagid);

    Call<Void> logVideoWPView(int resType, int sortType, int mtagid);

    /**
     * sortType is a boolean here, unlike the int sortType of logVideoWPSet and logVideoWPView.
     */
    Call<LogTaskData> logVideoWPDown(int resType, int source, int type, boolean sortType);

    Call<String> rejectInRank(int optType);

    /**
     * Every field of the ad event is a String, so numeric positions or ids must be turned into
     * text by the caller.
     */
    Call<Void> logAdStat(String ad, String source, String pos, String action, String page, String extra);

    Call<LogTaskData> logMedalShare(int medalId);

    Call<Void> logVipPageShow();

    Call<Void> logPluginBroughtToFront();

    Call<Void> logPluginRequestAdd();

    Call<Void> logPluginAutoChangeLiveWallpaperPageOpen();

    Call<String> getVipDetail();

    Call<String> getUserUnlockOriginIds();

    Call<String> useFreeAdRight(String type, boolean vip);

    Call<String> logDownFreeAd(String keyword);

    Call<MediaData> getPicResDetail(String id);

    Call<Void> logVideoWPPLAY(String mediaPath);

    Call<CommentData> getCommentResDetail(String id);

    Call<MediaData> getVideoResDetail(String id);

    Call<String> getUserLevelData(int userId, String token);

    Call<byte[]> getGoodsListDataV2(int resType);

    Call<String> getGoodsListData();

    Call<Void> logPraiseAndDiss(IPraiseAndDissClickListener.TYPE cmtType, IPraiseAndDissClickListener.RES resType, int sortType, int mtagid);

    Call<Void> logSendGroupIM(String groupId);

    Call<Void> deleteGoods(int goodsId, int topicId);

    Call<String> getGoodsDetail(int goodsId);

    /**
     * The messages to recall go as one org.json JSONArray, so several can be recalled in a single
     * call.
     */
    Call<Void> groupMsgRecall(String groupId, JSONArray msgs);

    Call<String> getUserQRInfo();

    Call<String> reportUploadResult(String postJson, boolean isOriginal);

    Call<String> getForbid(String suid, int days);

    Call<String> wearDecoration(String orderId, boolean vip);

    Call<String> cancelDecoration(String goodsType);

    Call<String> getUserMedal();

    Call<String> getUserFolloweeIds();

    Call<String> getUserDDCoin();

    Call<UserData> userLogin(UserData data);

    Call<String> postAddToAlbum(String str, String url, int millis, int sourceType);

    Call<String> editIMUserInfo(int suid, String name, String pic);

    Call<String> genIMUserSig(int suid);

    /**
     * goodsId is a String here, while getGoodsDetail, deleteGoods and logGoodsClick take it as an
     * int.
     */
    Call<OrderData> buyGoods(String goodsId, int num);

    Call<PostData> getPostResDetail(String id);

    Call<Void> reportIllegal(String type, int id, int reason);

    Call<String> getWithdrawDeposit();

    Call<String> withdraw(int amount, String token, int gender);

    Call<Void> wearMedal(List<Integer> list);

    Call<byte[]> accountDestroy();

    Call<byte[]> searchWallpaper(String keyword, int page, int pageSize, String category, String asc);

    Call<byte[]> searchV2(String keyword, int page, String type, String from, boolean more);

    Call<String> searchSuggest(String keyword);

    Call<String> getMedias(List<Integer> ids, String type);

    Call<Void> logVideoPlayFailed(int id, int code, String msg);

    Call<String> deletePoster(int postId);

    Call<String> deleteComment(int commentId);

    /**
     * Takes the same orderId-plus-vip pair as wearDecoration.
     */
    Call<String> checkPayResult(String orderId, boolean vip);

    Call<String> getPromotionsReward(int taskId);

    Call<Void> logGoodsClick(int goodsId);

    Call<String> createVipOrder(int vipId);

    Call<Void> cancelVipRenew();

    Call<String> getPromotionsInfo();

    Call<LogTaskData> sign();

    Call<String> chargeCoin(int rechargeId);

    Call<LogTaskData> logRealDownload(int nextPage, int pageSize, boolean isHot);

    Call<LogTaskData> logComment(int commentId, int userId, String action);

    Call<Void> logDownload(int dataId, int suid, int type);

    Call<String> logOriginUnlock(int resId, int userId, boolean isVideo);

    /**
     * Overloaded with the next method: this form logs by name alone, the other adds an int id and
     * a String type, and Java chooses between them by argument count.
     */
    Call<Void> logClickListItem(String name);

    Call<Void> logClickListItem(String name, int id, String type);

    Call<Void> logFavorate(int dataId, int suid, int type, int viewType);

    /**
     * Additions and removals for one category label go together as two JSONArrays, so a single
     * call can apply both.
     */
    Call<Void> addCategoryLabelData(int category, String label, JSONArray addList, JSONArray removeList);

    Call<Void> removeCategoryData(int category, String label, int resId, String type);

    /**
     * The seq is a long and the direct a String.
     */
    Call<String> getChatGroupMsg(String groupId, long seq, String direct);

    Call<byte[]> getCirclesTagTalent(int mtagid);

    Call<String> getCoinOnSale();

    Call<String> getGoodsSection(String section);

    Call<byte[]> getOriginGoodsList(int type);

    /**
     * Takes an int userId, while getForbid takes a String suid and a days count.
     */
    Call<String> removeForbid(int userId);

    Call<String> reportChatUser(String userId, String content);
}
