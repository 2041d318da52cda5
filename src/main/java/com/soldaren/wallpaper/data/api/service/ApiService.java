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

/**
 * Each request returns a Call typed by how its body comes back: byte[] is raw bytes the caller
 * parses, String is raw text, a model class is a parsed object, and Void carries no value because
 * Void can only hold null. Changing a type argument changes how every caller handles the result.
 */
public interface ApiService {

    // 设置用户信息
    Call<String> setIMUserInfo(int userId, String nickname, String imgUrl);

    /**
     * The comment is passed as a ready JSONObject, with its type, resource id, user id and tid as
     * separate arguments. The result is SendCommentResponseData_Temp, not CommentData.
     */
    Call<SendCommentResponseData_Temp> reportComment(JSONObject jsonObject, CommentList.COMMENT_TYPE cmtType, int resId, int userId, String tid);

    Call<UserAttentionData> addUserAttention(int userId);

    Call<Void> deleteUserAttention(int userId);

    Call<Void> allChatGroupMute(int groupId);

    Call<Void> setChatGroupManager(String userId, String groupId);

    Call<Void> cancelChatGroupManager(String userId, String groupId);

    Call<Void> setPushInteractSwitch(boolean onOff);

    Call<Void> setPushNoDisturbSwitch(boolean onOff);

    Call<byte[]> getUserAttentionList(String optType, int userId, String tag, int page, int pageSize);

    Call<byte[]> getWallpaperList(int category, WallpaperList.ESortType sortType, int page, int pageSize, WallpaperList.EResType resType, String tag);

    Call<String> getResDetailList(List<Integer> hotIdList, String type);

    Call<byte[]> getCategoryInfo();

    Call<byte[]> getCommentList(CommentList.COMMENT_TYPE cmtType, int category, int page, int pageSize, int sortType, String tag);

    Call<byte[]> getRecommendUserList();

    Call<byte[]> getUserCommentList(int userId, int page, int pageSize);

    Call<byte[]> getConfig(String key);

    Call<Void> addClassLabel(int userId, String label);

    Call<Void> logClassLabelClick(int type, int categoryId);

    Call<byte[]> getCategoryList(int type, int channel, String category, int sortType, boolean isShowVipTopic, boolean isNew);

    Call<byte[]> getCategoryLabel(int optType);

    Call<byte[]> getCategoryV2();

    Call<byte[]> getTopicList(int category, String city, int page, boolean hasFlowContent, boolean hasAd);

    Call<byte[]> getOriginUserGoodsList(int type, int page);

    Call<byte[]> getOriginList(int type, int page, String keyword, boolean hasAd);

    Call<byte[]> getAllTopicLists(int page, int type, String keyword);

    Call<String> getOriginalUrl(int resId);

    /**
     * Log calls that return LogTaskData give the caller a result to read, unlike the Void log
     * calls such as logVideoWPView. By name, these match tags in ApiTagAction, for example
     * API_SEND_IM and API_COIN_REWARD_AD.
     */
    Call<LogTaskData> logSendIm(int tag);

    Call<LogTaskData> logCoinRewardAd();

    Call<Void> logUserAppForDj(String str);

    /**
     * lastId is a long, unlike the int ids used elsewhere, so a value above the int range passes
     * without narrowing.
     */
    Call<byte[]> getSystemMessageList(boolean hasInteract, long lastId);

    /**
     * The parameter is declared as ArrayList, not List, so any other kind of List must be copied
     * into an ArrayList before the call.
     */
    Call<byte[]> getAutoChangeList(ArrayList<Integer> data);

    Call<byte[]> getUserMutualAttentionList();

    Call<byte[]> getPostList(int type, boolean onlyTalent, int page, int category, int sortType);

    Call<byte[]> getAETempList(int optType, int ltype, int category, String keyword);

    Call<byte[]> getUserContributionList(int relationType, int userId, int type, String keyword);

    Call<byte[]> getStickerList(int ltype, int category, int page, int para);

    Call<byte[]> getWallpaperListV2(int page, int category, int ltype);

    Call<byte[]> getGifList(int ltype, int category, int para, String keyword);

    Call<byte[]> getVerifyCode(String str, String num);

    Call<String> requestVerifyCode(String str);

    Call<UserData> tempUserLogin(int uid);

    Call<Void> personalRecommend(boolean bool);

    Call<byte[]> getCirclesClasses();

    Call<byte[]> getCirclesTags(int category);

    Call<byte[]> getFollowCirclesTags(int userId);

    Call<byte[]> getCirclesPostList(int sortType, int mtagid, int page, int pageSize);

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

    Call<byte[]> getGoodsList(int goodsId, int page, int pageSize);

    Call<byte[]> getVipGoodsList(int userId);

    Call<String> getAllPromotionsReward(int type);

    Call<byte[]> getUserPostList(int goodsId, String token, int page, int pageSize);

    /**
     * page is a String here, while the other paged calls take an int, so callers must convert it.
     */
    Call<byte[]> getUserMessageList(int userId, String token, String page, int pageSize, int type);

    Call<byte[]> getUserOrderList(String str, int page);

    Call<byte[]> reportPhone(String str);

    Call<String> bindWithdrawWeChat(String str, int para, String str2, String str3, String str4);

    Call<Void> followCirclesTag(int page, boolean tag);

    /**
     * The first argument is a CloudManager.LIST_TYPE, and the same enum picks the list in
     * cloudAdd, cloudRemove and cloudClear. Add and remove take the ids as a List of Integer.
     */
    Call<String> cloudGet(CloudManager.LIST_TYPE goodsId);

    Call<String> cloudAdd(CloudManager.LIST_TYPE goodsId, List<Integer> page);

    Call<String> cloudRemove(CloudManager.LIST_TYPE goodsId, List<Integer> page);

    Call<String> cloudClear(CloudManager.LIST_TYPE goodsId);

    Call<String> getPromotionsTasks(int goodsId);

    Call<String> getCoinTaskData();

    Call<String> agreeInRank(int goodsId);

    Call<String> rankAuditFinish(String str);

    Call<String> useGoods(String goodsId);

    Call<String> logGetMedal(int goodsId);

    Call<Void> logBdsearch(String keyword);

    Call<Void> logBdSearchResult(String key, String str, String keyword);

    Call<String> dataAddToList(String str, int sortType, int mtagid, boolean para);

    Call<Void> logTopicCollClick(int optType);

    Call<String> addTopicData(int optType, BaseData data);

    Call<Void> removeTopicData(int optType, int type, boolean keyword);

    Call<Void> deleteTopicRedis(int keyword);

    Call<Void> postFeedback(String optType, String keyword);

    Call<Void> imShare2C(String str, int keyword, String optType, int para);

    Call<Void> imShare2Group(String str, int keyword, String category, int sortType);

    Call<Void> logAETempView(int optType, int ltype, String category);

    Call<Void> logAETempDown(int optType, int ltype);

    Call<Void> logAETempSave(int optType, int ltype);

    Call<Void> logAETempMix(int optType, int ltype);

    Call<Void> logGif(int i, int para, String keyword);

    Call<Void> logAlbumClick(int optType);

    Call<Void> logAlbumCollect(int optType);

    Call<String> logInviteCode(String str);

    Call<LogTaskData> logPost(int optType, int cmtType, String type);

    Call<LogTaskData> logPicShare(int cmtType, int source, int type, int sortType);

    Call<LogTaskData> logVideoWPShare(int cmtType, int resType, int sortType, String str);

    Call<LogTaskData> logAlbumShare(int optType);

    Call<LogTaskData> logCallShowSet(boolean isKeySet, int cmtType);

    Call<LogTaskData> logSetLockScreen(boolean isKeySet, int optType);

    Call<LogTaskData> logSetWallpaper(int cmtType, int resType, int sortType, int source);

    /**
     * This form adds a boolean and returns LogTaskData, while logPraiseAndDiss returns no value.
     * Both take the TYPE and RES enums from IPraiseAndDissClickListener.
     */
    Call<LogTaskData> logPraiseAndDissV2(IPraiseAndDissClickListener.TYPE cmtType, IPraiseAndDissClickListener.RES resType, boolean optType, int sortType, int mtagid);

    /**
     * Seven arguments are Strings and only the last is an int, so the compiler cannot catch
     * swapped fields. Arguments must follow the declared order.
     */
    Call<LogTaskData> setUserProfile(String optType, String mtagid, String keyword, String category, String msgtype, String sortType, String tag, int source);

    Call<LogTaskData> logInstallDeskApp(boolean isKeySet);

    Call<String> checkKicked(String sortType);

    Call<LogTaskData> logVideoWPSet(int resType, int sortType, int mtagid);

    Call<Void> logVideoWPView(int resType, int sortType, int mtagid);

    Call<LogTaskData> logVideoWPDown(int resType, int source, int type, boolean sortType);

    Call<String> rejectInRank(int optType);

    Call<Void> logAdStat(String str, String optType, String keyword, String category, String cmtType, String resType);

    Call<LogTaskData> logMedalShare(int goodsId);

    Call<Void> logVipPageShow();

    Call<Void> logPluginBroughtToFront();

    Call<Void> logPluginRequestAdd();

    Call<Void> logPluginAutoChangeLiveWallpaperPageOpen();

    Call<String> getVipDetail();

    Call<String> getUserUnlockOriginIds();

    Call<String> useFreeAdRight(String str, boolean bool);

    Call<String> logDownFreeAd(String keyword);

    Call<MediaData> getPicResDetail(String keyword);

    Call<Void> logVideoWPPLAY(String keyword);

    Call<CommentData> getCommentResDetail(String keyword);

    Call<MediaData> getVideoResDetail(String keyword);

    Call<String> getUserLevelData(int ltype, String category);

    Call<byte[]> getGoodsListDataV2(int resType);

    Call<String> getGoodsListData();

    Call<Void> logPraiseAndDiss(IPraiseAndDissClickListener.TYPE cmtType, IPraiseAndDissClickListener.RES resType, int sortType, int mtagid);

    Call<Void> logSendGroupIM(String category);

    Call<Void> deleteGoods(int sortType, int mtagid);

    Call<String> getGoodsDetail(int goodsId);

    /**
     * The messages to recall are sent as a JSONArray.
     */
    Call<Void> groupMsgRecall(String category, JSONArray para);

    Call<String> getUserQRInfo();

    Call<String> reportUploadResult(String category, boolean isKeySet);

    Call<String> getForbid(String str, int sortType);

    Call<String> wearDecoration(String str, boolean bool);

    Call<String> cancelDecoration(String userToken);

    Call<String> getUserMedal();

    Call<String> getUserFolloweeIds();

    Call<String> getUserDDCoin();

    /**
     * Takes a whole UserData and returns one, unlike tempUserLogin, which takes only an int uid.
     */
    Call<UserData> userLogin(UserData data);

    Call<String> postAddToAlbum(String str, String url, int millis, int sourceType);

    Call<String> editIMUserInfo(int sortType, String str, String category);

    Call<String> genIMUserSig(int sortType);

    Call<OrderData> buyGoods(String goodsId, int resType);

    Call<PostData> getPostResDetail(String keyword);

    Call<Void> reportIllegal(String resId, int type, int reason);

    Call<String> getWithdrawDeposit();

    Call<String> withdraw(int amount, String token, int gender);

    Call<Void> wearMedal(List<Integer> list);

    Call<byte[]> accountDestroy();

    Call<byte[]> searchWallpaper(String keyword, int page, int pageSize, String category, String asc);

    /**
     * Unlike searchWallpaper, which takes the page size as an int, this takes a String and a
     * boolean in those places.
     */
    Call<byte[]> searchV2(String keyword, int page, String num, String category, boolean pageSize);

    Call<String> searchSuggest(String keyword);

    Call<String> getMedias(List<Integer> list, String keyword);

    Call<Void> logVideoPlayFailed(int goodsId, int pageSize, String data);

    Call<String> deletePoster(int pageNum);

    Call<String> deleteComment(int nextPage);

    Call<String> checkPayResult(String str, boolean bool);

    Call<String> getPromotionsReward(int nextPage);

    Call<Void> logGoodsClick(int nextPage);

    Call<String> createVipOrder(int nextPage);

    Call<Void> cancelVipRenew();

    Call<String> getPromotionsInfo();

    Call<LogTaskData> sign();

    Call<String> chargeCoin(int nextPage);

    Call<LogTaskData> logRealDownload(int nextPage, int pageSize, boolean isHot);

    Call<LogTaskData> logComment(int nextPage, int pageSize, String isHot);

    Call<Void> logDownload(int nextPage, int pageSize, int type);

    Call<String> logOriginUnlock(int nextPage, int pageSize, boolean isHot);

    /**
     * Two overloads share this name. Java picks one by argument count, so a single String reaches
     * this one and three arguments reach the other.
     */
    Call<Void> logClickListItem(String nextPage);

    Call<Void> logClickListItem(String nextPage, int pageSize, String isHot);

    Call<Void> logFavorate(int nextPage, int pageSize, int type, int viewType);

    /**
     * Additions and removals go as two JSONArrays in one request for the same category and label.
     */
    Call<Void> addCategoryLabelData(int category, String label, JSONArray addList, JSONArray removeList);

    Call<Void> removeCategoryData(int category, String label, int resId, String type);

    /**
     * The time is a long and the message id a String.
     */
    Call<String> getChatGroupMsg(String groupId, long lastTime, String lastMsgId);

    Call<byte[]> getCirclesTagTalent(int mtagid);

    Call<String> getCoinOnSale();

    Call<String> getGoodsSection(String section);

    Call<byte[]> getOriginGoodsList(int type);

    Call<String> removeForbid(int userId);

    Call<String> reportChatUser(String userId);
}
