/*
 * Implements DataManager as a facade that owns two collaborators and forwards each method to one
 * of them. The request methods pass their arguments unchanged and in the same order to an
 * ApiService and return its Call object as is. The preference methods read or write through a
 * PreferencesHelper and return its values directly. The constructor builds the preferences helper
 * first and gives that same instance to ApiServiceImpl, so both halves share one helper for the
 * life of this object. Nothing here caches, validates, retries or converts, so nulls, empty lists
 * and odd numbers reach the collaborators untouched, and any exception they throw reaches the
 * caller.
 */
package com.soldaren.wallpaper.data;

import android.content.Context;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.data.api.service.ApiService;
import com.soldaren.wallpaper.data.api.service.impl.ApiServiceImpl;
import com.soldaren.wallpaper.data.sp.AppPreferencesHelper;
import com.soldaren.wallpaper.data.sp.PreferencesHelper;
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
 * DataManager 的实现：接口请求交给 ApiServiceImpl，偏好设置交给 AppPreferencesHelper。
 */
public class AppDataManager implements DataManager {

    /**
     * The preference helper built from the Context and file name given to the constructor. It is
     * final and assigned exactly once, so every getter below reads through the same helper that
     * the matching setter wrote through. A second AppDataManager built with another file name gets
     * its own helper and does not share these values.
     */
    private final PreferencesHelper mPreferencesHelper;
    /**
     * Target of every request method in the first half of the class. It is final and assigned
     * after the helper, so it is never null once the constructor returns. Because it is created
     * inside the constructor rather than passed in, it cannot be replaced with a stub without
     * changing the constructor.
     */
    private final ApiService mApiService;

    /**
     * Both collaborators are created here instead of being injected, so callers supply only the
     * Context and the preference file name. Every call to this constructor creates a fresh helper
     * and a fresh service, and neither is shared with other AppDataManager instances.
     */
    public AppDataManager(Context context, String prefFileName) {
        // This must come before the next line because ApiServiceImpl takes this field as its
        // argument. Swapping the two lines would not compile, since Java does not allow a blank
        // final field to be read before it is assigned.
        mPreferencesHelper = new AppPreferencesHelper(context, prefFileName);
        // The service receives the helper instance that this class keeps in mPreferencesHelper,
        // not a new one. That makes the helper the single shared object between the request half
        // and the preference half of this class.
        mApiService = new ApiServiceImpl(mPreferencesHelper);
    }

    /**
     * Forwards the user id, nickname and image URL in that order. The call is typed to String, so
     * turning the result into model objects is left to whoever runs the call. A null nickname or
     * URL is not replaced here.
     */
    @Override
    public Call<String> setIMUserInfo(int userId, String nickname, String imgUrl) {
        return mApiService.setIMUserInfo(userId, nickname, imgUrl);
    }

    /**
     * The JSONObject is passed by reference and is not read or copied at this layer. The
     * COMMENT_TYPE enum, the resource id, the user id and the tid string are forwarded in their
     * declared order. The result is typed to SendCommentResponseData_Temp by the service.
     */
    @Override
    public Call<SendCommentResponseData_Temp> reportComment(JSONObject jsonObject, CommentList.COMMENT_TYPE cmtType, int resId, int userId, String tid) {
        return mApiService.reportComment(jsonObject, cmtType, resId, userId, tid);
    }

    /**
     * Paired with deleteUserAttention below. Adding returns a call typed to UserAttentionData,
     * while deleting returns Call<Void>, so only the add path gives the caller a body to inspect.
     * Neither method updates the follower or followee counts kept through the preference setters
     * further down.
     */
    @Override
    public Call<UserAttentionData> addUserAttention(int userId) {
        return mApiService.addUserAttention(userId);
    }

    @Override
    public Call<Void> deleteUserAttention(int userId) {
        return mApiService.deleteUserAttention(userId);
    }

    /**
     * Takes the group id as an int, while the group-manager methods below take both ids as
     * Strings. Callers that hold one form must convert it themselves, because this class does no
     * conversion.
     */
    @Override
    public Call<Void> allChatGroupMute(int groupId) {
        return mApiService.allChatGroupMute(groupId);
    }

    /**
     * Both ids are Strings and are passed in user-then-group order. Because both parameters have
     * the same type, swapping them at a call site would still compile, so callers must keep this
     * order.
     */
    @Override
    public Call<Void> setChatGroupManager(String userId, String groupId) {
        return mApiService.setChatGroupManager(userId, groupId);
    }

    @Override
    public Call<Void> cancelChatGroupManager(String userId, String groupId) {
        return mApiService.cancelChatGroupManager(userId, groupId);
    }

    /**
     * Only forwards the switch state to the service. The preference setters further down, such as
     * setInteractMessageSwitch, are separate methods and neither calls the other, so keeping a
     * remote and a local value in step takes two calls from the caller.
     */
    @Override
    public Call<Void> setPushInteractSwitch(boolean onOff) {
        return mApiService.setPushInteractSwitch(onOff);
    }

    /**
     * Like the method above, this sends the flag only to the service. setNoDisturbMessageSwitch in
     * the preference half is a separate method and is not called from here.
     */
    @Override
    public Call<Void> setPushNoDisturbSwitch(boolean onOff) {
        return mApiService.setPushNoDisturbSwitch(onOff);
    }

    /**
     * Like most list fetches in this class, this is typed Call<byte[]>. The bytes are not decoded
     * at this layer, so the caller owns deserialisation. page and pageSize are passed unchecked,
     * so zero or negative values reach the service as given.
     */
    @Override
    public Call<byte[]> getUserAttentionList(String optType, int userId, String tag, int page, int pageSize) {
        return mApiService.getUserAttentionList(optType, userId, tag, page, pageSize);
    }

    /**
     * The two WallpaperList enums are forwarded as objects. A null sortType or resType is not
     * replaced with a default here, and the tag string may be null or empty without any check at
     * this layer.
     */
    @Override
    public Call<byte[]> getWallpaperList(int category, WallpaperList.ESortType sortType, int page, int pageSize, WallpaperList.EResType resType, String tag) {
        return mApiService.getWallpaperList(category, sortType, page, pageSize, resType, tag);
    }

    /**
     * The id list is passed by reference. An empty or null list is forwarded unchanged, and
     * whatever the service does with it decides the result. The call is typed to String rather
     * than bytes.
     */
    @Override
    public Call<String> getResDetailList(List<Integer> hotIdList, String type) {
        return mApiService.getResDetailList(hotIdList, type);
    }

    @Override
    public Call<byte[]> getCategoryInfo() {
        return mApiService.getCategoryInfo();
    }

    /**
     * cmtType is an enum while sortType is a plain int. No range check is made on the int, and the
     * six arguments keep their declared order when forwarded.
     */
    @Override
    public Call<byte[]> getCommentList(CommentList.COMMENT_TYPE cmtType, int category, int page, int pageSize, int sortType, String tag) {
        return mApiService.getCommentList(cmtType, category, page, pageSize, sortType, tag);
    }

    @Override
    public Call<byte[]> getRecommendUserList() {
        return mApiService.getRecommendUserList();
    }

    @Override
    public Call<byte[]> getUserCommentList(int userId, int page, int pageSize) {
        return mApiService.getUserCommentList(userId, page, pageSize);
    }

    /**
     * The key string goes straight to the service. Unlike the preference-backed getters later in
     * this class, nothing is read from local storage here, and the result is not cached for later
     * calls.
     */
    @Override
    public Call<byte[]> getConfig(String key) {
        return mApiService.getConfig(key);
    }

    @Override
    public Call<Void> addClassLabel(int categoryId, String label) {
        return mApiService.addClassLabel(categoryId, label);
    }

    @Override
    public Call<Void> logClassLabelClick(int categoryId, int labelId) {
        return mApiService.logClassLabelClick(categoryId, labelId);
    }

    /**
     * Six arguments, including two adjacent boolean flags, are forwarded by position. Swapping the
     * two booleans at a call site would still compile, so callers must follow the declared order.
     */
    @Override
    public Call<byte[]> getCategoryList(int type, int channel, String category, int sortType, boolean isShowVipTopic, boolean isNew) {
        return mApiService.getCategoryList(type, channel, category, sortType, isShowVipTopic, isNew);
    }

    @Override
    public Call<byte[]> getCategoryLabel(int categoryId) {
        return mApiService.getCategoryLabel(categoryId);
    }

    @Override
    public Call<byte[]> getCategoryV2() {
        return mApiService.getCategoryV2();
    }

    /**
     * The city string and the two boolean flags go to the service as given. A null city is not
     * replaced at this layer.
     */
    @Override
    public Call<byte[]> getTopicList(int category, String city, int page, boolean hasFlowContent, boolean hasAd) {
        return mApiService.getTopicList(category, city, page, hasFlowContent, hasAd);
    }

    @Override
    public Call<byte[]> getOriginUserGoodsList(int type, int page) {
        return mApiService.getOriginUserGoodsList(type, page);
    }

    @Override
    public Call<byte[]> getOriginList(int type, int page, String keyword, boolean hasAd) {
        return mApiService.getOriginList(type, page, keyword, hasAd);
    }

    @Override
    public Call<byte[]> getAllTopicLists(int page, int type, String keyword) {
        return mApiService.getAllTopicLists(page, type, keyword);
    }

    /**
     * Typed Call<String> instead of bytes. The id is forwarded without any lookup in local state,
     * such as the ids that getUserUnlockOriginIds returns.
     */
    @Override
    public Call<String> getOriginalUrl(int resId) {
        return mApiService.getOriginalUrl(resId);
    }

    /**
     * The log methods in this class return either Call<LogTaskData> or Call<Void>. The LogTaskData
     * ones, such as this, give the caller a typed result to inspect, and the Void ones carry no
     * body.
     */
    @Override
    public Call<LogTaskData> logSendIm(int suid) {
        return mApiService.logSendIm(suid);
    }

    @Override
    public Call<LogTaskData> logCoinRewardAd() {
        return mApiService.logCoinRewardAd();
    }

    /**
     * The app list arrives as one String, already joined by the caller. This layer neither builds
     * nor checks it. The preference pair setReportUserApp and getReportUserApp is separate and is
     * not consulted here.
     */
    @Override
    public Call<Void> logUserAppForDj(String appList) {
        return mApiService.logUserAppForDj(appList);
    }

    /**
     * lastId is a long cursor passed straight through. The stored newest and used system message
     * ids further down are separate preference values, and this method neither reads nor updates
     * them.
     */
    @Override
    public Call<byte[]> getSystemMessageList(boolean hasInteract, long lastId) {
        return mApiService.getSystemMessageList(hasInteract, lastId);
    }

    /**
     * Declared with ArrayList rather than List, so callers must supply that concrete type. The
     * list is passed by reference and an empty one is forwarded unchanged.
     */
    @Override
    public Call<byte[]> getAutoChangeList(ArrayList<Integer> data) {
        return mApiService.getAutoChangeList(data);
    }

    @Override
    public Call<byte[]> getUserMutualAttentionList() {
        return mApiService.getUserMutualAttentionList();
    }

    /**
     * The boolean onlyTalent sits between two ints. All five arguments are forwarded by position
     * with no defaults filled in.
     */
    @Override
    public Call<byte[]> getPostList(int type, boolean onlyTalent, int page, int category, int sortType) {
        return mApiService.getPostList(type, onlyTalent, page, category, sortType);
    }

    @Override
    public Call<byte[]> getAETempList(int optType, int ltype, int category, String keyword) {
        return mApiService.getAETempList(optType, ltype, category, keyword);
    }

    @Override
    public Call<byte[]> getUserContributionList(int relationType, int userId, int type, String keyword) {
        return mApiService.getUserContributionList(relationType, userId, type, keyword);
    }

    @Override
    public Call<byte[]> getStickerList(int ltype, int category, int page, int pageSize) {
        return mApiService.getStickerList(ltype, category, page, pageSize);
    }

    @Override
    public Call<byte[]> getWallpaperListV2(int page, int category, int ltype) {
        return mApiService.getWallpaperListV2(page, category, ltype);
    }

    @Override
    public Call<byte[]> getGifList(int ltype, int category, int page, String keyword) {
        return mApiService.getGifList(ltype, category, page, keyword);
    }

    /**
     * This fetch and requestVerifyCode below are separate entry points. This one sends phone and
     * token and returns bytes. requestVerifyCode sends only the phone and returns a String call.
     * Neither stores anything locally, because saving a code or its time goes through
     * saveVerifyCode and saveVerifyCodeTime.
     */
    @Override
    public Call<byte[]> getVerifyCode(String phone, String token) {
        return mApiService.getVerifyCode(phone, token);
    }

    @Override
    public Call<String> requestVerifyCode(String phone) {
        return mApiService.requestVerifyCode(phone);
    }

    /**
     * Returns a call typed to UserData. Nothing at this layer copies the resulting user fields
     * into preferences, so storing the token, id or nickname is up to the caller through the
     * setters below.
     */
    @Override
    public Call<UserData> tempUserLogin(int uid) {
        return mApiService.tempUserLogin(uid);
    }

    /**
     * Only reaches the service. The local flag is written separately through
     * setPersonalRecommendEnable, and this class does not link the two.
     */
    @Override
    public Call<Void> personalRecommend(boolean enable) {
        return mApiService.personalRecommend(enable);
    }

    @Override
    public Call<byte[]> getCirclesClasses() {
        return mApiService.getCirclesClasses();
    }

    @Override
    public Call<byte[]> getCirclesTags(int category) {
        return mApiService.getCirclesTags(category);
    }

    @Override
    public Call<byte[]> getFollowCirclesTags(int userId) {
        return mApiService.getFollowCirclesTags(userId);
    }

    @Override
    public Call<byte[]> getCirclesPostList(int sortType, int circleId, int page, int pageSize) {
        return mApiService.getCirclesPostList(sortType, circleId, page, pageSize);
    }

    /**
     * Typed to CirclesData, unlike the byte-array circle list fetches around it. The token is
     * taken as an argument rather than read from the stored user token.
     */
    @Override
    public Call<CirclesData> getCirclesTagDetail(int aid, String token) {
        return mApiService.getCirclesTagDetail(aid, token);
    }

    @Override
    public Call<byte[]> getCirclesTagGround() {
        return mApiService.getCirclesTagGround();
    }

    @Override
    public Call<byte[]> searchCirclesTags(String keyword) {
        return mApiService.searchCirclesTags(keyword);
    }

    @Override
    public Call<byte[]> recommendCirclesTag() {
        return mApiService.recommendCirclesTag();
    }

    @Override
    public Call<byte[]> getActiveHeadPendant(int aid, String name) {
        return mApiService.getActiveHeadPendant(aid, name);
    }

    @Override
    public Call<byte[]> getHotKeyword() {
        return mApiService.getHotKeyword();
    }

    /**
     * Forwards both the numeric id and the name. This layer does not choose between them or drop
     * one when the other is missing.
     */
    @Override
    public Call<UserData> getUserInfo(int userid, String name) {
        return mApiService.getUserInfo(userid, name);
    }

    @Override
    public Call<String> followCirclesTagIds() {
        return mApiService.followCirclesTagIds();
    }

    @Override
    public Call<byte[]> getTopFollowCirclesTag() {
        return mApiService.getTopFollowCirclesTag();
    }

    /**
     * The four int arguments are forwarded by position. Because they all share one type, a
     * misordered call site compiles without warning.
     */
    @Override
    public Call<byte[]> getCoinBillList(int goodsId, int page, int pageSize, int type) {
        return mApiService.getCoinBillList(goodsId, page, pageSize, type);
    }

    @Override
    public Call<byte[]> getGoodsList(int section, int page, int pageSize) {
        return mApiService.getGoodsList(section, page, pageSize);
    }

    @Override
    public Call<byte[]> getVipGoodsList(int userId) {
        return mApiService.getVipGoodsList(userId);
    }

    @Override
    public Call<String> getAllPromotionsReward(int type) {
        return mApiService.getAllPromotionsReward(type);
    }

    /**
     * The token is an explicit argument even though one is also stored through setUserToken. At
     * this layer only the argument is used, so a stale token passed in is not corrected here.
     */
    @Override
    public Call<byte[]> getUserPostList(int userId, String token, int page, int pageSize) {
        return mApiService.getUserPostList(userId, token, page, pageSize);
    }

    /**
     * lastId is a String here, while the system message list above takes a long. Each form is
     * forwarded as given, with no conversion.
     */
    @Override
    public Call<byte[]> getUserMessageList(int userId, String token, String lastId, int pageSize, int type) {
        return mApiService.getUserMessageList(userId, token, lastId, pageSize, type);
    }

    @Override
    public Call<byte[]> getUserOrderList(String type, int page) {
        return mApiService.getUserOrderList(type, page);
    }

    @Override
    public Call<byte[]> reportPhone(String phone) {
        return mApiService.reportPhone(phone);
    }

    /**
     * Five values, including the int transcode, are forwarded in order. The stored withdrawal
     * description kept through setUserWithdrawWx is not updated by this method.
     */
    @Override
    public Call<String> bindWithdrawWeChat(String code, int transcode, String openId, String name, String pic) {
        return mApiService.bindWithdrawWeChat(code, transcode, openId, name, pic);
    }

    @Override
    public Call<Void> followCirclesTag(int circleId, boolean follow) {
        return mApiService.followCirclesTag(circleId, follow);
    }

    /**
     * The four cloud methods share the LIST_TYPE selector. add and remove take id lists while get
     * and clear do not, and all four return Call<String>.
     */
    @Override
    public Call<String> cloudGet(CloudManager.LIST_TYPE listType) {
        return mApiService.cloudGet(listType);
    }

    /**
     * The id list reaches the service by reference. Duplicates and an empty list are not filtered
     * at this layer.
     */
    @Override
    public Call<String> cloudAdd(CloudManager.LIST_TYPE listType, List<Integer> ids) {
        return mApiService.cloudAdd(listType, ids);
    }

    @Override
    public Call<String> cloudRemove(CloudManager.LIST_TYPE listType, List<Integer> ids) {
        return mApiService.cloudRemove(listType, ids);
    }

    /**
     * Takes only the list selector, so the scope of what is cleared is decided entirely by the
     * service for that LIST_TYPE value.
     */
    @Override
    public Call<String> cloudClear(CloudManager.LIST_TYPE listType) {
        return mApiService.cloudClear(listType);
    }

    @Override
    public Call<String> getPromotionsTasks(int promotionsId) {
        return mApiService.getPromotionsTasks(promotionsId);
    }

    @Override
    public Call<String> getCoinTaskData() {
        return mApiService.getCoinTaskData();
    }

    @Override
    public Call<String> agreeInRank(int goodsId) {
        return mApiService.agreeInRank(goodsId);
    }

    @Override
    public Call<String> rankAuditFinish(String str) {
        return mApiService.rankAuditFinish(str);
    }

    @Override
    public Call<String> useGoods(String orderId) {
        return mApiService.useGoods(orderId);
    }

    @Override
    public Call<String> logGetMedal(int medalId) {
        return mApiService.logGetMedal(medalId);
    }

    @Override
    public Call<Void> logBdsearch(String keyword) {
        return mApiService.logBdsearch(keyword);
    }

    @Override
    public Call<Void> logBdSearchResult(String key, String str, String keyword) {
        return mApiService.logBdSearchResult(key, str, keyword);
    }

    /**
     * The boolean para and the three other arguments are forwarded as given. This layer does not
     * interpret the String argument.
     */
    @Override
    public Call<String> dataAddToList(String str, int sortType, int mtagid, boolean para) {
        return mApiService.dataAddToList(str, sortType, mtagid, para);
    }

    @Override
    public Call<Void> logTopicCollClick(int topicId) {
        return mApiService.logTopicCollClick(topicId);
    }

    /**
     * The data is passed as its base type BaseData. Which subtype it is matters only to the
     * service, because nothing here inspects it.
     */
    @Override
    public Call<String> addTopicData(int topicId, BaseData data) {
        return mApiService.addTopicData(topicId, data);
    }

    /**
     * The isVideo flag is forwarded alongside the topic and data ids. The caller must supply it,
     * because this layer does not work it out from the id.
     */
    @Override
    public Call<Void> removeTopicData(int topicId, int dataId, boolean isVideo) {
        return mApiService.removeTopicData(topicId, dataId, isVideo);
    }

    @Override
    public Call<Void> deleteTopicRedis(int topicId) {
        return mApiService.deleteTopicRedis(topicId);
    }

    @Override
    public Call<Void> postFeedback(String contact, String content) {
        return mApiService.postFeedback(contact, content);
    }

    /**
     * This method and imShare2Group differ only in the last argument, a target user id here and a
     * group id there. Both return Call<Void>.
     */
    @Override
    public Call<Void> imShare2C(String type, int id, String message, int targetSuid) {
        return mApiService.imShare2C(type, id, message, targetSuid);
    }

    @Override
    public Call<Void> imShare2Group(String type, int id, String message, int groupId) {
        return mApiService.imShare2Group(type, id, message, groupId);
    }

    @Override
    public Call<Void> logAETempView(int optType, int ltype, String category) {
        return mApiService.logAETempView(optType, ltype, category);
    }

    @Override
    public Call<Void> logAETempDown(int optType, int ltype) {
        return mApiService.logAETempDown(optType, ltype);
    }

    @Override
    public Call<Void> logAETempSave(int optType, int ltype) {
        return mApiService.logAETempSave(optType, ltype);
    }

    @Override
    public Call<Void> logAETempMix(int optType, int ltype) {
        return mApiService.logAETempMix(optType, ltype);
    }

    /**
     * The action is a free-form String passed through unchanged. No set of allowed values is
     * enforced at this layer.
     */
    @Override
    public Call<Void> logGif(int gifId, int category, String action) {
        return mApiService.logGif(gifId, category, action);
    }

    @Override
    public Call<Void> logAlbumClick(int albumId) {
        return mApiService.logAlbumClick(albumId);
    }

    @Override
    public Call<Void> logAlbumCollect(int optType) {
        return mApiService.logAlbumCollect(optType);
    }

    @Override
    public Call<String> logInviteCode(String inviteCode) {
        return mApiService.logInviteCode(inviteCode);
    }

    /**
     * Returns LogTaskData so the caller can react to the server's reply. The action String is
     * forwarded without validation.
     */
    @Override
    public Call<LogTaskData> logPost(int postId, int userId, String action) {
        return mApiService.logPost(postId, userId, action);
    }

    @Override
    public Call<LogTaskData> logPicShare(int picId, int uid, int from, int fromPos) {
        return mApiService.logPicShare(picId, uid, from, fromPos);
    }

    @Override
    public Call<LogTaskData> logVideoWPShare(int cmtType, int resType, int sortType, String str) {
        return mApiService.logVideoWPShare(cmtType, resType, sortType, str);
    }

    @Override
    public Call<LogTaskData> logAlbumShare(int optType) {
        return mApiService.logAlbumShare(optType);
    }

    @Override
    public Call<LogTaskData> logCallShowSet(boolean isVideo, int dataId) {
        return mApiService.logCallShowSet(isVideo, dataId);
    }

    @Override
    public Call<LogTaskData> logSetLockScreen(boolean isVideo, int dataId) {
        return mApiService.logSetLockScreen(isVideo, dataId);
    }

    @Override
    public Call<LogTaskData> logSetWallpaper(int dataId, int category, int from, int suid) {
        return mApiService.logSetWallpaper(dataId, category, from, suid);
    }

    /**
     * The V2 form adds the boolean optType and returns LogTaskData, while logPraiseAndDiss further
     * down omits it and returns Call<Void>. Both forward the two enums first.
     */
    @Override
    public Call<LogTaskData> logPraiseAndDissV2(IPraiseAndDissClickListener.TYPE cmtType, IPraiseAndDissClickListener.RES resType, boolean optType, int sortType, int mtagid) {
        return mApiService.logPraiseAndDissV2(cmtType, resType, optType, sortType, mtagid);
    }

    /**
     * Despite the set prefix, this goes to the service and not to the preference helper. Seven
     * String arguments and an int are passed by position, so mixing up two String arguments would
     * compile unnoticed.
     */
    @Override
    public Call<LogTaskData> setUserProfile(String optType, String mtagid, String keyword, String category, String msgtype, String sortType, String tag, int source) {
        return mApiService.setUserProfile(optType, mtagid, keyword, category, msgtype, sortType, tag, source);
    }

    @Override
    public Call<LogTaskData> logInstallDeskApp(boolean installed) {
        return mApiService.logInstallDeskApp(installed);
    }

    @Override
    public Call<String> checkKicked(String sortType) {
        return mApiService.checkKicked(sortType);
    }

    @Override
    public Call<LogTaskData> logVideoWPSet(int resType, int sortType, int mtagid) {
        return mApiService.logVideoWPSet(resType, sortType, mtagid);
    }

    @Override
    public Call<Void> logVideoWPView(int resType, int sortType, int mtagid) {
        return mApiService.logVideoWPView(resType, sortType, mtagid);
    }

    /**
     * The last parameter is a boolean while the three before it are ints. All four are forwarded
     * in declared order.
     */
    @Override
    public Call<LogTaskData> logVideoWPDown(int resType, int source, int type, boolean sortType) {
        return mApiService.logVideoWPDown(resType, source, type, sortType);
    }

    @Override
    public Call<String> rejectInRank(int optType) {
        return mApiService.rejectInRank(optType);
    }

    /**
     * Six String arguments are forwarded by position, with nothing checking that any of them is
     * non-null or non-empty at this layer.
     */
    @Override
    public Call<Void> logAdStat(String ad, String source, String pos, String action, String page, String extra) {
        return mApiService.logAdStat(ad, source, pos, action, page, extra);
    }

    @Override
    public Call<LogTaskData> logMedalShare(int medalId) {
        return mApiService.logMedalShare(medalId);
    }

    @Override
    public Call<Void> logVipPageShow() {
        return mApiService.logVipPageShow();
    }

    @Override
    public Call<Void> logPluginBroughtToFront() {
        return mApiService.logPluginBroughtToFront();
    }

    @Override
    public Call<Void> logPluginRequestAdd() {
        return mApiService.logPluginRequestAdd();
    }

    @Override
    public Call<Void> logPluginAutoChangeLiveWallpaperPageOpen() {
        return mApiService.logPluginAutoChangeLiveWallpaperPageOpen();
    }

    /**
     * Fetches from the service. The locally stored copy is read and written through getUserVipInfo
     * and setUserVipInfo, which this method does not touch.
     */
    @Override
    public Call<String> getVipDetail() {
        return mApiService.getVipDetail();
    }

    @Override
    public Call<String> getUserUnlockOriginIds() {
        return mApiService.getUserUnlockOriginIds();
    }

    /**
     * The type String and the vip flag go straight through. The ad-free counters kept in
     * preferences further down are not changed here.
     */
    @Override
    public Call<String> useFreeAdRight(String type, boolean vip) {
        return mApiService.useFreeAdRight(type, vip);
    }

    @Override
    public Call<String> logDownFreeAd(String keyword) {
        return mApiService.logDownFreeAd(keyword);
    }

    /**
     * The single-item detail fetches take the id as a String and are typed to a model class:
     * MediaData here and for video, CommentData for comments, and PostData for posts.
     */
    @Override
    public Call<MediaData> getPicResDetail(String id) {
        return mApiService.getPicResDetail(id);
    }

    @Override
    public Call<Void> logVideoWPPLAY(String mediaPath) {
        return mApiService.logVideoWPPLAY(mediaPath);
    }

    @Override
    public Call<CommentData> getCommentResDetail(String id) {
        return mApiService.getCommentResDetail(id);
    }

    @Override
    public Call<MediaData> getVideoResDetail(String id) {
        return mApiService.getVideoResDetail(id);
    }

    @Override
    public Call<String> getUserLevelData(int userId, String token) {
        return mApiService.getUserLevelData(userId, token);
    }

    @Override
    public Call<byte[]> getGoodsListDataV2(int resType) {
        return mApiService.getGoodsListDataV2(resType);
    }

    @Override
    public Call<String> getGoodsListData() {
        return mApiService.getGoodsListData();
    }

    /**
     * The older form without optType, returning Call<Void>. See logPraiseAndDissV2 above for the
     * typed variant.
     */
    @Override
    public Call<Void> logPraiseAndDiss(IPraiseAndDissClickListener.TYPE cmtType, IPraiseAndDissClickListener.RES resType, int sortType, int mtagid) {
        return mApiService.logPraiseAndDiss(cmtType, resType, sortType, mtagid);
    }

    @Override
    public Call<Void> logSendGroupIM(String groupId) {
        return mApiService.logSendGroupIM(groupId);
    }

    @Override
    public Call<Void> deleteGoods(int goodsId, int topicId) {
        return mApiService.deleteGoods(goodsId, topicId);
    }

    @Override
    public Call<String> getGoodsDetail(int goodsId) {
        return mApiService.getGoodsDetail(goodsId);
    }

    /**
     * The JSONArray of messages is passed by reference. An empty array is forwarded as is.
     */
    @Override
    public Call<Void> groupMsgRecall(String groupId, JSONArray msgs) {
        return mApiService.groupMsgRecall(groupId, msgs);
    }

    @Override
    public Call<String> getUserQRInfo() {
        return mApiService.getUserQRInfo();
    }

    /**
     * The post JSON arrives already serialised as a String, together with the isOriginal flag.
     * This layer does not parse it.
     */
    @Override
    public Call<String> reportUploadResult(String postJson, boolean isOriginal) {
        return mApiService.reportUploadResult(postJson, isOriginal);
    }

    @Override
    public Call<String> getForbid(String suid, int days) {
        return mApiService.getForbid(suid, days);
    }

    @Override
    public Call<String> wearDecoration(String orderId, boolean vip) {
        return mApiService.wearDecoration(orderId, vip);
    }

    @Override
    public Call<String> cancelDecoration(String goodsType) {
        return mApiService.cancelDecoration(goodsType);
    }

    @Override
    public Call<String> getUserMedal() {
        return mApiService.getUserMedal();
    }

    @Override
    public Call<String> getUserFolloweeIds() {
        return mApiService.getUserFolloweeIds();
    }

    @Override
    public Call<String> getUserDDCoin() {
        return mApiService.getUserDDCoin();
    }

    /**
     * Hands the whole UserData object to the service and returns a call typed to UserData. No
     * field of the object is read or stored here.
     */
    @Override
    public Call<UserData> userLogin(UserData data) {
        return mApiService.userLogin(data);
    }

    @Override
    public Call<String> postAddToAlbum(String str, String url, int millis, int sourceType) {
        return mApiService.postAddToAlbum(str, url, millis, sourceType);
    }

    @Override
    public Call<String> editIMUserInfo(int suid, String name, String pic) {
        return mApiService.editIMUserInfo(suid, name, pic);
    }

    @Override
    public Call<String> genIMUserSig(int suid) {
        return mApiService.genIMUserSig(suid);
    }

    /**
     * goodsId is a String here, while other goods methods such as getGoodsDetail take an int. num
     * is forwarded unchecked, so zero or negative quantities reach the service.
     */
    @Override
    public Call<OrderData> buyGoods(String goodsId, int num) {
        return mApiService.buyGoods(goodsId, num);
    }

    @Override
    public Call<PostData> getPostResDetail(String id) {
        return mApiService.getPostResDetail(id);
    }

    @Override
    public Call<Void> reportIllegal(String type, int id, int reason) {
        return mApiService.reportIllegal(type, id, reason);
    }

    @Override
    public Call<String> getWithdrawDeposit() {
        return mApiService.getWithdrawDeposit();
    }

    /**
     * amount, token and gender are forwarded unchanged. No balance or sign check is made at this
     * layer.
     */
    @Override
    public Call<String> withdraw(int amount, String token, int gender) {
        return mApiService.withdraw(amount, token, gender);
    }

    /**
     * The medal id list is passed by reference. The locally kept medal string set through
     * setUserWearMedal is not updated here.
     */
    @Override
    public Call<Void> wearMedal(List<Integer> list) {
        return mApiService.wearMedal(list);
    }

    /**
     * This layer clears no stored preference values after the request. The user fields held
     * through the setters below stay until the caller changes them.
     */
    @Override
    public Call<byte[]> accountDestroy() {
        return mApiService.accountDestroy();
    }

    @Override
    public Call<byte[]> searchWallpaper(String keyword, int page, int pageSize, String category, String asc) {
        return mApiService.searchWallpaper(keyword, page, pageSize, category, asc);
    }

    /**
     * The keyword, page, type and from values and the more flag are forwarded in order. An empty
     * keyword is not rejected here.
     */
    @Override
    public Call<byte[]> searchV2(String keyword, int page, String type, String from, boolean more) {
        return mApiService.searchV2(keyword, page, type, from, more);
    }

    @Override
    public Call<String> searchSuggest(String keyword) {
        return mApiService.searchSuggest(keyword);
    }

    @Override
    public Call<String> getMedias(List<Integer> ids, String type) {
        return mApiService.getMedias(ids, type);
    }

    @Override
    public Call<Void> logVideoPlayFailed(int id, int code, String msg) {
        return mApiService.logVideoPlayFailed(id, code, msg);
    }

    @Override
    public Call<String> deletePoster(int postId) {
        return mApiService.deletePoster(postId);
    }

    @Override
    public Call<String> deleteComment(int commentId) {
        return mApiService.deleteComment(commentId);
    }

    /**
     * Forwards the order id and the vip flag. Polling or repeating the check, if needed, is up to
     * the caller, because this method makes a single delegation.
     */
    @Override
    public Call<String> checkPayResult(String orderId, boolean vip) {
        return mApiService.checkPayResult(orderId, vip);
    }

    @Override
    public Call<String> getPromotionsReward(int taskId) {
        return mApiService.getPromotionsReward(taskId);
    }

    @Override
    public Call<Void> logGoodsClick(int goodsId) {
        return mApiService.logGoodsClick(goodsId);
    }

    @Override
    public Call<String> createVipOrder(int vipId) {
        return mApiService.createVipOrder(vipId);
    }

    @Override
    public Call<Void> cancelVipRenew() {
        return mApiService.cancelVipRenew();
    }

    @Override
    public Call<String> getPromotionsInfo() {
        return mApiService.getPromotionsInfo();
    }

    /**
     * Takes no arguments, so any user identity the request needs must come from the service side,
     * which holds the shared helper.
     */
    @Override
    public Call<LogTaskData> sign() {
        return mApiService.sign();
    }

    @Override
    public Call<String> chargeCoin(int rechargeId) {
        return mApiService.chargeCoin(rechargeId);
    }

    @Override
    public Call<LogTaskData> logRealDownload(int nextPage, int pageSize, boolean isHot) {
        return mApiService.logRealDownload(nextPage, pageSize, isHot);
    }

    @Override
    public Call<LogTaskData> logComment(int commentId, int userId, String action) {
        return mApiService.logComment(commentId, userId, action);
    }

    @Override
    public Call<Void> logDownload(int dataId, int suid, int type) {
        return mApiService.logDownload(dataId, suid, type);
    }

    @Override
    public Call<String> logOriginUnlock(int resId, int userId, boolean isVideo) {
        return mApiService.logOriginUnlock(resId, userId, isVideo);
    }

    /**
     * Overloaded. This form sends only the name, and the next one sends name, id and type. Java
     * picks the overload from the argument list at compile time.
     */
    @Override
    public Call<Void> logClickListItem(String name) {
        return mApiService.logClickListItem(name);
    }

    @Override
    public Call<Void> logClickListItem(String name, int id, String type) {
        return mApiService.logClickListItem(name, id, type);
    }

    /**
     * Four ints are forwarded by position, including viewType after type. A swapped pair would
     * compile.
     */
    @Override
    public Call<Void> logFavorate(int dataId, int suid, int type, int viewType) {
        return mApiService.logFavorate(dataId, suid, type, viewType);
    }

    /**
     * The add and remove arrays are separate arguments and are passed by reference. Either may be
     * empty, and this layer does not check that they don't overlap.
     */
    @Override
    public Call<Void> addCategoryLabelData(int category, String label, JSONArray addList, JSONArray removeList) {
        return mApiService.addCategoryLabelData(category, label, addList, removeList);
    }

    @Override
    public Call<Void> removeCategoryData(int category, String label, int resId, String type) {
        return mApiService.removeCategoryData(category, label, resId, type);
    }

    /**
     * seq is a long and direct a free String. Both are forwarded without checking for any
     * particular values.
     */
    @Override
    public Call<String> getChatGroupMsg(String groupId, long seq, String direct) {
        return mApiService.getChatGroupMsg(groupId, seq, direct);
    }

    @Override
    public Call<byte[]> getCirclesTagTalent(int mtagid) {
        return mApiService.getCirclesTagTalent(mtagid);
    }

    @Override
    public Call<String> getCoinOnSale() {
        return mApiService.getCoinOnSale();
    }

    @Override
    public Call<String> getGoodsSection(String section) {
        return mApiService.getGoodsSection(section);
    }

    @Override
    public Call<byte[]> getOriginGoodsList(int type) {
        return mApiService.getOriginGoodsList(type);
    }

    @Override
    public Call<String> removeForbid(int userId) {
        return mApiService.removeForbid(userId);
    }

    /**
     * The user id is a String here. The content is forwarded without any length or emptiness
     * check.
     */
    @Override
    public Call<String> reportChatUser(String userId, String content) {
        return mApiService.reportChatUser(userId, content);
    }

    /**
     * From here to the end, each method works through mPreferencesHelper instead of the service.
     * These methods return values directly rather than a Call, and none of them reaches the
     * service at this layer.
     */
    @Override
    public boolean getOpenTest() {
        return mPreferencesHelper.getOpenTest();
    }

    @Override
    public void setOpenTest(boolean on) {
        mPreferencesHelper.setOpenTest(on);
    }

    /**
     * The setter and getter names differ (setPluginUpdateTime and getLastPluginUpdateTime), so
     * whether they share a stored value is decided in the helper, not here.
     */
    @Override
    public void setPluginUpdateTime(long time) {
        mPreferencesHelper.setPluginUpdateTime(time);
    }

    @Override
    public long getLastPluginUpdateTime() {
        return mPreferencesHelper.getLastPluginUpdateTime();
    }

    @Override
    public void setUpdatePluginCode(int code) {
        mPreferencesHelper.setUpdatePluginCode(code);
    }

    @Override
    public int getUpdatePluginCode() {
        return mPreferencesHelper.getUpdatePluginCode();
    }

    @Override
    public void setPluginUpdateShowCount(int count) {
        mPreferencesHelper.setPluginUpdateShowCount(count);
    }

    @Override
    public int getPluginUpdateShowCount() {
        return mPreferencesHelper.getPluginUpdateShowCount();
    }

    @Override
    public void setUploadPath(String path) {
        mPreferencesHelper.setUploadPath(path);
    }

    @Override
    public String getUploadPath() {
        return mPreferencesHelper.getUploadPath();
    }

    /**
     * The tag list is passed by reference to the helper, and the getter below returns whatever
     * list the helper gives back. This class makes no copy either way.
     */
    @Override
    public void setUploadTags(List<String> gTags) {
        mPreferencesHelper.setUploadTags(gTags);
    }

    @Override
    public List<String> getUploadTags() {
        return mPreferencesHelper.getUploadTags();
    }

    @Override
    public void setOriginAuthor(int origin) {
        mPreferencesHelper.setOriginAuthor(origin);
    }

    @Override
    public int getOriginAuthor() {
        return mPreferencesHelper.getOriginAuthor();
    }

    @Override
    public void setThemeSkinData(String skinData) {
        mPreferencesHelper.setThemeSkinData(skinData);
    }

    @Override
    public String getThemeSkinData() {
        return mPreferencesHelper.getThemeSkinData();
    }

    @Override
    public void setUserWearMedal(String skinData) {
        mPreferencesHelper.setUserWearMedal(skinData);
    }

    @Override
    public String getUserWearMedal() {
        return mPreferencesHelper.getUserWearMedal();
    }

    @Override
    public void setWearAvatarData(String avatarData) {
        mPreferencesHelper.setWearAvatarData(avatarData);
    }

    @Override
    public String getWearAvatarData() {
        return mPreferencesHelper.getWearAvatarData();
    }

    /**
     * Only stores the token. Within this class, the helper shared with the service built in the
     * constructor is the only link between a token set here and the requests above.
     */
    @Override
    public void setUserToken(String token) {
        mPreferencesHelper.setUserToken(token);
    }

    @Override
    public String getUserToken() {
        return mPreferencesHelper.getUserToken();
    }

    /**
     * The server id is an int here, while several request methods take user ids as arguments. None
     * of them read this stored value at this layer.
     */
    @Override
    public void setUserServerId(int id) {
        mPreferencesHelper.setUserServerId(id);
    }

    @Override
    public int getUserServerId() {
        return mPreferencesHelper.getUserServerId();
    }

    @Override
    public void setUserNickname(String nickname) {
        mPreferencesHelper.setUserNickname(nickname);
    }

    @Override
    public String getUserNickname() {
        return mPreferencesHelper.getUserNickname();
    }

    @Override
    public void setUserProfileImage(String url) {
        mPreferencesHelper.setUserProfileImage(url);
    }

    @Override
    public String getUserProfileImage() {
        return mPreferencesHelper.getUserProfileImage();
    }

    @Override
    public void setUserFrom(String from) {
        mPreferencesHelper.setUserFrom(from);
    }

    @Override
    public String getUserFrom() {
        return mPreferencesHelper.getUserFrom();
    }

    @Override
    public void setUserPhone(String phone) {
        mPreferencesHelper.setUserPhone(phone);
    }

    @Override
    public String getUserPhone() {
        return mPreferencesHelper.getUserPhone();
    }

    @Override
    public void setSearchHistoryText(String searchText) {
        mPreferencesHelper.setSearchHistoryText(searchText);
    }

    @Override
    public String getSearchHistoryText() {
        return mPreferencesHelper.getSearchHistoryText();
    }

    @Override
    public void setUserBirthday(String birthday) {
        mPreferencesHelper.setUserBirthday(birthday);
    }

    @Override
    public String getUserBirthday() {
        return mPreferencesHelper.getUserBirthday();
    }

    /**
     * Both this check and openApp below delegate with no arguments, so any date logic lives in the
     * helper. This class imposes no order between the two calls.
     */
    @Override
    public boolean isFirstOpenAppToday() {
        return mPreferencesHelper.isFirstOpenAppToday();
    }

    @Override
    public void openApp() {
        mPreferencesHelper.openApp();
    }

    /**
     * Takes no time argument, so the helper chooses the timestamp. The matching getter returns it
     * as a long.
     */
    @Override
    public void saveAppGoBackgroundTime() {
        mPreferencesHelper.saveAppGoBackgroundTime();
    }

    @Override
    public long getAppGoBackgroundTime() {
        return mPreferencesHelper.getAppGoBackgroundTime();
    }

    @Override
    public boolean isAndroidRLocalPathCompat() {
        return mPreferencesHelper.isAndroidRLocalPathCompat();
    }

    @Override
    public void setAndroidRLocalPathCompat(boolean compat) {
        mPreferencesHelper.setAndroidRLocalPathCompat(compat);
    }

    /**
     * The ad-free values come in count and time pairs for several features. Each pair has an
     * independent setter and getter, and this class never combines a count with a time.
     */
    @Override
    public void setDownAdFreeCount(int freeCount) {
        mPreferencesHelper.setDownAdFreeCount(freeCount);
    }

    @Override
    public int getDownAdFreeCount() {
        return mPreferencesHelper.getDownAdFreeCount();
    }

    @Override
    public void setDownAdFreeTime(long freeTime) {
        mPreferencesHelper.setDownAdFreeTime(freeTime);
    }

    @Override
    public long getDownAdFreeTime() {
        return mPreferencesHelper.getDownAdFreeTime();
    }

    @Override
    public void setNativeAdFreeTime(long freeTime) {
        mPreferencesHelper.setNativeAdFreeTime(freeTime);
    }

    @Override
    public long getNativeAdFreeTime() {
        return mPreferencesHelper.getNativeAdFreeTime();
    }

    @Override
    public void setOriginalAdFreeCount(int freeCount) {
        mPreferencesHelper.setOriginalAdFreeCount(freeCount);
    }

    @Override
    public int getOriginalAdFreeCount() {
        return mPreferencesHelper.getOriginalAdFreeCount();
    }

    @Override
    public void setBatchSetFreeAdCount(int freeCount) {
        mPreferencesHelper.setBatchSetFreeAdCount(freeCount);
    }

    @Override
    public int getBatchSetFreeAdCount() {
        return mPreferencesHelper.getBatchSetFreeAdCount();
    }

    @Override
    public void setLockScreenSetCount(int lockscreenSetCount) {
        mPreferencesHelper.setLockScreenSetCount(lockscreenSetCount);
    }

    @Override
    public int getLockScreenSetCount() {
        return mPreferencesHelper.getLockScreenSetCount();
    }

    @Override
    public void setCallShowSetCount(int callShowSetCount) {
        mPreferencesHelper.setCallShowSetCount(callShowSetCount);
    }

    @Override
    public int getCallShowSetCount() {
        return mPreferencesHelper.getCallShowSetCount();
    }

    @Override
    public int getWallpaperSetCount() {
        return mPreferencesHelper.getWallpaperSetCount();
    }

    @Override
    public void setWallpaperSetCount(int wallpaperSetCount) {
        mPreferencesHelper.setWallpaperSetCount(wallpaperSetCount);
    }

    @Override
    public int getWallpaperViewCount() {
        return mPreferencesHelper.getWallpaperViewCount();
    }

    @Override
    public void setWallpaperViewCount(int wallpaperViewCount) {
        mPreferencesHelper.setWallpaperViewCount(wallpaperViewCount);
    }

    @Override
    public int getWallpaperCollectCount() {
        return mPreferencesHelper.getWallpaperCollectCount();
    }

    @Override
    public void setWallpaperCollectCount(int wallpaperCollectCount) {
        mPreferencesHelper.setWallpaperCollectCount(wallpaperCollectCount);
    }

    @Override
    public int getWallpaperDownloadCount() {
        return mPreferencesHelper.getWallpaperDownloadCount();
    }

    @Override
    public void setWallpaperDownloadCount(int wallpaperDownloadCount) {
        mPreferencesHelper.setWallpaperDownloadCount(wallpaperDownloadCount);
    }

    @Override
    public long getTotalUseDuration() {
        return mPreferencesHelper.getTotalUseDuration();
    }

    @Override
    public void setTotalUseDuration(long totalUseDuration) {
        mPreferencesHelper.setTotalUseDuration(totalUseDuration);
    }

    @Override
    public int getAETempSOVersion() {
        return mPreferencesHelper.getAETempSOVersion();
    }

    @Override
    public void setAETempSOVersion(int version) {
        mPreferencesHelper.setAETempSOVersion(version);
    }

    /**
     * The coin count is stored and returned as a String, not a number. Callers must parse it, and
     * this layer does nothing to an empty or non-numeric value.
     */
    @Override
    public String getUserCoinCount() {
        return mPreferencesHelper.getUserCoinCount();
    }

    @Override
    public void setUserCoinCount(String coinCount) {
        mPreferencesHelper.setUserCoinCount(coinCount);
    }

    /**
     * A single boolean is stored for the topic list sort. How true and false map to sort orders is
     * left to callers.
     */
    @Override
    public boolean getTopicListSort() {
        return mPreferencesHelper.getTopicListSort();
    }

    @Override
    public void setTopicListSort(boolean sort) {
        mPreferencesHelper.setTopicListSort(sort);
    }

    /**
     * The stored config version is separate from the getConfig request above. This class does not
     * compare the two.
     */
    @Override
    public int getServiceConfigVersion() {
        return mPreferencesHelper.getServiceConfigVersion();
    }

    @Override
    public void setServiceConfigVersion(int version) {
        mPreferencesHelper.setServiceConfigVersion(version);
    }

    @Override
    public void setPersonalRecommendEnable(boolean b) {
        mPreferencesHelper.setPersonalRecommendEnable(b);
    }

    @Override
    public boolean getPersonalRecommendEnable() {
        return mPreferencesHelper.getPersonalRecommendEnable();
    }

    @Override
    public void setNoDisturbMessageTipEnable(boolean b) {
        mPreferencesHelper.setNoDisturbMessageTipEnable(b);
    }

    @Override
    public boolean getNoDisturbMessageTipEnable() {
        return mPreferencesHelper.getNoDisturbMessageTipEnable();
    }

    @Override
    public void setInteractMessageSwitch(boolean b) {
        mPreferencesHelper.setInteractMessageSwitch(b);
    }

    @Override
    public boolean getInteractMessageSwitch() {
        return mPreferencesHelper.getInteractMessageSwitch();
    }

    @Override
    public void setNoDisturbMessageSwitch(boolean b) {
        mPreferencesHelper.setNoDisturbMessageSwitch(b);
    }

    @Override
    public boolean getNoDisturbMessageSwitch() {
        return mPreferencesHelper.getNoDisturbMessageSwitch();
    }

    /**
     * The app-open bookkeeping is split into a first-open version, two first-open times and a
     * last-open version. Each value is set independently, so callers decide when each one is
     * written.
     */
    @Override
    public void setFirstOpenAppVersion(int versionCode) {
        mPreferencesHelper.setFirstOpenAppVersion(versionCode);
    }

    @Override
    public int getFirstOpenAppVersion() {
        return mPreferencesHelper.getFirstOpenAppVersion();
    }

    @Override
    public void setFirstOpenAppTimeForAllVersion(long time) {
        mPreferencesHelper.setFirstOpenAppTimeForAllVersion(time);
    }

    @Override
    public long getFirstOpenAppTimeForAllVersion() {
        return mPreferencesHelper.getFirstOpenAppTimeForAllVersion();
    }

    @Override
    public void setFirstOpenAppTimeForCurrentVersion(long time) {
        mPreferencesHelper.setFirstOpenAppTimeForCurrentVersion(time);
    }

    @Override
    public long getFirstOpenAppTimeForCurrentVersion() {
        return mPreferencesHelper.getFirstOpenAppTimeForCurrentVersion();
    }

    @Override
    public void setLastOpenAppVersion(int versionCode) {
        mPreferencesHelper.setLastOpenAppVersion(versionCode);
    }

    @Override
    public int getLastOpenAppVersion() {
        return mPreferencesHelper.getLastOpenAppVersion();
    }

    /**
     * The IM ids are kept as one String. Splitting or joining them is left to callers.
     */
    @Override
    public String getCheckedIMIds() {
        return mPreferencesHelper.getCheckedIMIds();
    }

    @Override
    public void setCheckedIMIds(String ids) {
        mPreferencesHelper.setCheckedIMIds(ids);
    }

    @Override
    public void setNeedMobilDataAlert(boolean needAlert) {
        mPreferencesHelper.setNeedMobilDataAlert(needAlert);
    }

    @Override
    public boolean getNeedMobilDataAlert() {
        return mPreferencesHelper.getNeedMobilDataAlert();
    }

    @Override
    public void setReportUserApp(boolean needReport) {
        mPreferencesHelper.setReportUserApp(needReport);
    }

    @Override
    public boolean getReportUserApp() {
        return mPreferencesHelper.getReportUserApp();
    }

    @Override
    public long getLastInterstitialMsgId() {
        return mPreferencesHelper.getLastInterstitialMsgId();
    }

    @Override
    public void setLastInterstitialMsgId(long msgId) {
        mPreferencesHelper.setLastInterstitialMsgId(msgId);
    }

    @Override
    public long getShopLastInterstitialMsgId() {
        return mPreferencesHelper.getShopLastInterstitialMsgId();
    }

    @Override
    public void setShopLastInterstitialMsgId(long msgId) {
        mPreferencesHelper.setShopLastInterstitialMsgId(msgId);
    }

    @Override
    public boolean getPromotionMsgDotShow() {
        return mPreferencesHelper.getPromotionMsgDotShow();
    }

    @Override
    public void setPromotionMsgDotShow(boolean show) {
        mPreferencesHelper.setPromotionMsgDotShow(show);
    }

    @Override
    public boolean getPushNotificationCheckEnable() {
        return mPreferencesHelper.getPushNotificationCheckEnable();
    }

    @Override
    public void setPushNotificationCheckEnable(boolean show) {
        mPreferencesHelper.setPushNotificationCheckEnable(show);
    }

    /**
     * Despite the Enable suffix, this getter and its setter use an int rather than a boolean, so
     * callers may store more than two states.
     */
    @Override
    public int getImagePluginUpdateRemindEnable() {
        return mPreferencesHelper.getImagePluginUpdateRemindEnable();
    }

    @Override
    public void setImagePluginUpdateRemindEnable(int value) {
        mPreferencesHelper.setImagePluginUpdateRemindEnable(value);
    }

    @Override
    public int getPluginInstallRemindEnable() {
        return mPreferencesHelper.getPluginInstallRemindEnable();
    }

    @Override
    public void setPluginInstallRemindEnable(int value) {
        mPreferencesHelper.setPluginInstallRemindEnable(value);
    }

    @Override
    public void setAppStartCount(int value) {
        mPreferencesHelper.setAppStartCount(value);
    }

    @Override
    public int getAppStartCount() {
        return mPreferencesHelper.getAppStartCount();
    }

    @Override
    public void setLevelUpPluginInstallTask(int num) {
        mPreferencesHelper.setLevelUpPluginInstallTask(num);
    }

    /**
     * Takes the same int as its setter but returns a boolean, so it answers a question per number.
     * How each number maps to a stored value is decided in the helper.
     */
    @Override
    public boolean getLevelUpPluginInstallTask(int num) {
        return mPreferencesHelper.getLevelUpPluginInstallTask(num);
    }

    @Override
    public String getLastVerifyCode() {
        return mPreferencesHelper.getLastVerifyCode();
    }

    /**
     * The code and its time are saved by two separate calls. saveVerifyCodeTime takes no argument,
     * so the helper supplies the time, and callers must call both for the pair to match.
     */
    @Override
    public void saveVerifyCode(String verifyCode) {
        mPreferencesHelper.saveVerifyCode(verifyCode);
    }

    @Override
    public long getLastVerifyCodeTime() {
        return mPreferencesHelper.getLastVerifyCodeTime();
    }

    @Override
    public void saveVerifyCodeTime() {
        mPreferencesHelper.saveVerifyCodeTime();
    }

    @Override
    public String getLastBindPhone() {
        return mPreferencesHelper.getLastBindPhone();
    }

    @Override
    public void saveBindPhone(String phoneNumber) {
        mPreferencesHelper.saveBindPhone(phoneNumber);
    }

    @Override
    public int getUserFolloweeCount() {
        return mPreferencesHelper.getUserFolloweeCount();
    }

    @Override
    public void setUserFolloweeCount(int cnt) {
        mPreferencesHelper.setUserFolloweeCount(cnt);
    }

    @Override
    public int getUserFollowerCount() {
        return mPreferencesHelper.getUserFollowerCount();
    }

    @Override
    public void setUserFollowerCount(int cnt) {
        mPreferencesHelper.setUserFollowerCount(cnt);
    }

    @Override
    public boolean getLiveWallpaperVoice() {
        return mPreferencesHelper.getLiveWallpaperVoice();
    }

    @Override
    public void setLiveWallpaperVoice(boolean value) {
        mPreferencesHelper.setLiveWallpaperVoice(value);
    }

    @Override
    public boolean getLiveWallpaperKeepRatio() {
        return mPreferencesHelper.getLiveWallpaperKeepRatio();
    }

    @Override
    public void setLiveWallpaperKeepRatio(boolean value) {
        mPreferencesHelper.setLiveWallpaperKeepRatio(value);
    }

    @Override
    public boolean getLiveWallpaperLockScreenEnable() {
        return mPreferencesHelper.getLiveWallpaperLockScreenEnable();
    }

    @Override
    public void setLiveWallpaperLockScreenEnable(boolean value) {
        mPreferencesHelper.setLiveWallpaperLockScreenEnable(value);
    }

    @Override
    public String getLiveWallpaperPath() {
        return mPreferencesHelper.getLiveWallpaperPath();
    }

    @Override
    public void setLiveWallpaperPath(String path) {
        mPreferencesHelper.setLiveWallpaperPath(path);
    }

    @Override
    public int getLiveWallpaperMode() {
        return mPreferencesHelper.getLiveWallpaperMode();
    }

    @Override
    public void setLiveWallpaperMode(int mode) {
        mPreferencesHelper.setLiveWallpaperMode(mode);
    }

    @Override
    public String getLiveWallpaperLogurl() {
        return mPreferencesHelper.getLiveWallpaperLogurl();
    }

    @Override
    public void setLiveWallpaperLogurl(String logurl) {
        mPreferencesHelper.setLiveWallpaperLogurl(logurl);
    }

    @Override
    public String getLiveWallpaperVideoId() {
        return mPreferencesHelper.getLiveWallpaperVideoId();
    }

    @Override
    public void setLiveWallpaperVideoId(String vid) {
        mPreferencesHelper.setLiveWallpaperVideoId(vid);
    }

    @Override
    public int getLiveWallpaperMediaType() {
        return mPreferencesHelper.getLiveWallpaperMediaType();
    }

    @Override
    public void setLiveWallpaperMediaType(int type) {
        mPreferencesHelper.setLiveWallpaperMediaType(type);
    }

    @Override
    public void setLastVipDialogShowTime(long showTime) {
        mPreferencesHelper.setLastVipDialogShowTime(showTime);
    }

    @Override
    public long getLastVipDialogShowTime() {
        return mPreferencesHelper.getLastVipDialogShowTime();
    }

    @Override
    public void setLastVipRenewDialogShowTime(long showTime) {
        mPreferencesHelper.setLastVipRenewDialogShowTime(showTime);
    }

    @Override
    public long getLastVipRenewDialogShowTime() {
        return mPreferencesHelper.getLastVipRenewDialogShowTime();
    }

    @Override
    public String getUserVipInfo() {
        return mPreferencesHelper.getUserVipInfo();
    }

    @Override
    public void setUserVipInfo(String vipInfo) {
        mPreferencesHelper.setUserVipInfo(vipInfo);
    }

    @Override
    public String getUserLevelInfo() {
        return mPreferencesHelper.getUserLevelInfo();
    }

    @Override
    public void setUserLevelInfo(String levelInfo) {
        mPreferencesHelper.setUserLevelInfo(levelInfo);
    }

    @Override
    public long getLastBootPermissionTime() {
        return mPreferencesHelper.getLastBootPermissionTime();
    }

    @Override
    public void setLastBootPermissionTime(long time) {
        mPreferencesHelper.setLastBootPermissionTime(time);
    }

    @Override
    public void setLastCommentTime(long time) {
        mPreferencesHelper.setLastCommentTime(time);
    }

    @Override
    public long getLastCommentTime() {
        return mPreferencesHelper.getLastCommentTime();
    }

    /**
     * Unlike setLastCommentTime above, this takes no argument, so the helper supplies the time
     * stored for getLastOperCommentTime.
     */
    @Override
    public void updateLastOperCommentTime() {
        mPreferencesHelper.updateLastOperCommentTime();
    }

    @Override
    public long getLastOperCommentTime() {
        return mPreferencesHelper.getLastOperCommentTime();
    }

    @Override
    public void setLastCheckNotificationTime(long time) {
        mPreferencesHelper.setLastCheckNotificationTime(time);
    }

    @Override
    public long getLastCheckNotificationTime() {
        return mPreferencesHelper.getLastCheckNotificationTime();
    }

    @Override
    public int getLastPromotionsId() {
        return mPreferencesHelper.getLastPromotionsId();
    }

    @Override
    public void setLastPromotionsId(int id) {
        mPreferencesHelper.setLastPromotionsId(id);
    }

    @Override
    public int getLastPromotionsGetNotTipId() {
        return mPreferencesHelper.getLastPromotionsGetNotTipId();
    }

    @Override
    public void setLastPromotionsGetNotTipId(int id) {
        mPreferencesHelper.setLastPromotionsGetNotTipId(id);
    }

    @Override
    public String getUserWithdrawWx() {
        return mPreferencesHelper.getUserWithdrawWx();
    }

    @Override
    public void setUserWithdrawWx(String describe) {
        mPreferencesHelper.setUserWithdrawWx(describe);
    }

    @Override
    public String getUserWeiBo() {
        return mPreferencesHelper.getUserWeiBo();
    }

    @Override
    public void setUserWeiBo(String describe) {
        mPreferencesHelper.setUserWeiBo(describe);
    }

    @Override
    public String getUserDouYin() {
        return mPreferencesHelper.getUserDouYin();
    }

    @Override
    public void setUserDouYin(String describe) {
        mPreferencesHelper.setUserDouYin(describe);
    }

    @Override
    public int getUserPostCount() {
        return mPreferencesHelper.getUserPostCount();
    }

    @Override
    public void setUserPostCount(int cnt) {
        mPreferencesHelper.setUserPostCount(cnt);
    }

    @Override
    public int getUserForbid() {
        return mPreferencesHelper.getUserForbid();
    }

    @Override
    public void setUserForbid(int forbid) {
        mPreferencesHelper.setUserForbid(forbid);
    }

    @Override
    public int getUserGender() {
        return mPreferencesHelper.getUserGender();
    }

    @Override
    public void setUserGender(int gender) {
        mPreferencesHelper.setUserGender(gender);
    }

    @Override
    public String getUserInviteSUid() {
        return mPreferencesHelper.getUserInviteSUid();
    }

    @Override
    public void setUserInviteSUid(String suid) {
        mPreferencesHelper.setUserInviteSUid(suid);
    }

    @Override
    public long getCurVersionInstallTime() {
        return mPreferencesHelper.getCurVersionInstallTime();
    }

    @Override
    public void setCurrentVersionInstallTime(long installDate) {
        mPreferencesHelper.setCurrentVersionInstallTime(installDate);
    }

    @Override
    public int getUserAdmin() {
        return mPreferencesHelper.getUserAdmin();
    }

    @Override
    public void setUserAdmin(int admin) {
        mPreferencesHelper.setUserAdmin(admin);
    }

    @Override
    public long getUserFirstLogin() {
        return mPreferencesHelper.getUserFirstLogin();
    }

    @Override
    public void setUserFirstLogin(long userFirstLogin) {
        mPreferencesHelper.setUserFirstLogin(userFirstLogin);
    }

    @Override
    public long getUserLastLogin() {
        return mPreferencesHelper.getUserLastLogin();
    }

    @Override
    public void setUserLastLogin(long userLastLogin) {
        mPreferencesHelper.setUserLastLogin(userLastLogin);
    }

    @Override
    public int getUserLoginCount() {
        return mPreferencesHelper.getUserLoginCount();
    }

    @Override
    public void setUserLoginCount(int userLoginCount) {
        mPreferencesHelper.setUserLoginCount(userLoginCount);
    }

    @Override
    public int getUserMessageCount() {
        return mPreferencesHelper.getUserMessageCount();
    }

    @Override
    public void setUserMessageCount(int userMessageCount) {
        mPreferencesHelper.setUserMessageCount(userMessageCount);
    }

    /**
     * Unread IM counts are longs, and the online and offline counts are kept separately. Each
     * getter returns only its own value with no sum computed here.
     */
    @Override
    public long getUnReadIMMessageCount() {
        return mPreferencesHelper.getUnReadIMMessageCount();
    }

    @Override
    public long getUnReadIMOfflineMessageCount() {
        return mPreferencesHelper.getUnReadIMOfflineMessageCount();
    }

    @Override
    public void setUnReadIMMessageCount(long unReadIMMessageCount) {
        mPreferencesHelper.setUnReadIMMessageCount(unReadIMMessageCount);
    }

    @Override
    public void setUnReadIMOfflineMessageCount(long unReadIMOfflineMessageCount) {
        mPreferencesHelper.setUnReadIMOfflineMessageCount(unReadIMOfflineMessageCount);
    }

    /**
     * Message ids come in newest and used pairs for comment, praise, share, follow, post, system
     * and system interact kinds, plus one general pair. Each value has its own getter and setter,
     * and this class never compares a newest id with a used id.
     */
    @Override
    public long getUserNewestCmtMessageId() {
        return mPreferencesHelper.getUserNewestCmtMessageId();
    }

    @Override
    public void setUserNewestCmtMessageId(long userNewestCmtMessageId) {
        mPreferencesHelper.setUserNewestCmtMessageId(userNewestCmtMessageId);
    }

    @Override
    public long getUserUsedCmtMessageId() {
        return mPreferencesHelper.getUserUsedCmtMessageId();
    }

    @Override
    public void setUserUsedCmtMessageId(long userUsedCmtMessageId) {
        mPreferencesHelper.setUserUsedCmtMessageId(userUsedCmtMessageId);
    }

    @Override
    public long getUserNewestPraiseMessageId() {
        return mPreferencesHelper.getUserNewestPraiseMessageId();
    }

    @Override
    public void setUserNewestPraiseMessageId(long userNewestPraiseMessageId) {
        mPreferencesHelper.setUserNewestPraiseMessageId(userNewestPraiseMessageId);
    }

    @Override
    public long getUserUsedPraiseMessageId() {
        return mPreferencesHelper.getUserUsedPraiseMessageId();
    }

    @Override
    public void setUserUsedPraiseMessageId(long userUsedPraiseMessageId) {
        mPreferencesHelper.setUserUsedPraiseMessageId(userUsedPraiseMessageId);
    }

    @Override
    public long getUserNewestShareMessageId() {
        return mPreferencesHelper.getUserNewestShareMessageId();
    }

    @Override
    public void setUserNewestShareMessageId(long userNewestShareMessageId) {
        mPreferencesHelper.setUserNewestShareMessageId(userNewestShareMessageId);
    }

    @Override
    public long getUserUsedShareMessageId() {
        return mPreferencesHelper.getUserUsedShareMessageId();
    }

    @Override
    public void setUserUsedShareMessageId(long userUsedShareMessageId) {
        mPreferencesHelper.setUserUsedShareMessageId(userUsedShareMessageId);
    }

    @Override
    public long getUserNewestFollowMessageId() {
        return mPreferencesHelper.getUserNewestFollowMessageId();
    }

    @Override
    public void setUserNewestFollowMessageId(long userNewestFollowMessageId) {
        mPreferencesHelper.setUserNewestFollowMessageId(userNewestFollowMessageId);
    }

    @Override
    public long getUserUsedFollowMessageId() {
        return mPreferencesHelper.getUserUsedFollowMessageId();
    }

    @Override
    public void setUserUsedFollowMessageId(long userUsedFollowMessageId) {
        mPreferencesHelper.setUserUsedFollowMessageId(userUsedFollowMessageId);
    }

    @Override
    public long getUserNewestMessageId() {
        return mPreferencesHelper.getUserNewestMessageId();
    }

    @Override
    public void setUserNewestMessageId(long userNewestMessageId) {
        mPreferencesHelper.setUserNewestMessageId(userNewestMessageId);
    }

    @Override
    public long getUserUsedMessageId() {
        return mPreferencesHelper.getUserUsedMessageId();
    }

    @Override
    public void setUserUsedMessageId(long userUsedMessageId) {
        mPreferencesHelper.setUserUsedMessageId(userUsedMessageId);
    }

    @Override
    public long getUserNewestPostMessageId() {
        return mPreferencesHelper.getUserNewestPostMessageId();
    }

    @Override
    public void setUserNewestPostMessageId(long UserNewestPostMessageId) {
        mPreferencesHelper.setUserNewestPostMessageId(UserNewestPostMessageId);
    }

    @Override
    public long getUserUsedPostMessageId() {
        return mPreferencesHelper.getUserUsedPostMessageId();
    }

    @Override
    public void setUserUsedPostMessageId(long userUsedPostMessageId) {
        mPreferencesHelper.setUserUsedPostMessageId(userUsedPostMessageId);
    }

    @Override
    public long getUserNewestSystemMessageId() {
        return mPreferencesHelper.getUserNewestSystemMessageId();
    }

    @Override
    public void setUserNewestSystemMessageId(long userNewestSystemMessageId) {
        mPreferencesHelper.setUserNewestSystemMessageId(userNewestSystemMessageId);
    }

    @Override
    public long getUserUsedSystemMessageId() {
        return mPreferencesHelper.getUserUsedSystemMessageId();
    }

    @Override
    public void setUserUsedSystemMessageId(long userUsedSystemMessageId) {
        mPreferencesHelper.setUserUsedSystemMessageId(userUsedSystemMessageId);
    }

    @Override
    public long getUserNewestSystemInteractMessageId() {
        return mPreferencesHelper.getUserNewestSystemInteractMessageId();
    }

    @Override
    public void setUserNewestSystemInteractMessageId(long userNewestSystemInteractMessageId) {
        mPreferencesHelper.setUserNewestSystemInteractMessageId(userNewestSystemInteractMessageId);
    }

    @Override
    public long getUserUsedSystemInteractMessageId() {
        return mPreferencesHelper.getUserUsedSystemInteractMessageId();
    }

    @Override
    public void setUserUsedSystemInteractMessageId(long userUsedSystemInteractMessageId) {
        mPreferencesHelper.setUserUsedSystemInteractMessageId(userUsedSystemInteractMessageId);
    }

    @Override
    public String getUserDescribe() {
        return mPreferencesHelper.getUserDescribe();
    }

    @Override
    public void setUserDescribe(String userDescribe) {
        mPreferencesHelper.setUserDescribe(userDescribe);
    }

    /**
     * Shares are looked up by the pair of id and index. A different index for the same id is a
     * separate key as far as this class is concerned.
     */
    @Override
    public boolean hasShare(String id,int index) {
        return mPreferencesHelper.hasShare(id, index);
    }

    @Override
    public void setShare(String id, int index) {
        mPreferencesHelper.setShare(id, index);
    }

    @Override
    public int getUserCommentCount() {
        return mPreferencesHelper.getUserCommentCount();
    }

    @Override
    public void setUserCommentCount(int commentCount) {
        mPreferencesHelper.setUserCommentCount(commentCount);
    }

    @Override
    public String getUserBackgroundImage() {
        return mPreferencesHelper.getUserBackgroundImage();
    }

    @Override
    public void setUserBackgroundImage(String bgImgUrl) {
        mPreferencesHelper.setUserBackgroundImage(bgImgUrl);
    }

    /**
     * The agreement check and agreeSplashPrivacy take no arguments. No method in this class
     * withdraws the agreement once it has been recorded.
     */
    @Override
    public boolean isAgreeSplashPrivacy() {
        return mPreferencesHelper.isAgreeSplashPrivacy();
    }

    @Override
    public void agreeSplashPrivacy() {
        mPreferencesHelper.agreeSplashPrivacy();
    }

    /**
     * The reward setting count is keyed by an int type and has reset, subtract and get operations.
     * Lower limits and starting values are handled in the helper, not here.
     */
    @Override
    public void resetRewardSettingCount(int type) {
        mPreferencesHelper.resetRewardSettingCount(type);
    }

    @Override
    public void subRewardSettingCount(int type) {
        mPreferencesHelper.subRewardSettingCount(type);
    }

    @Override
    public int getRewardSettingCount(int type) {
        return mPreferencesHelper.getRewardSettingCount(type);
    }

    @Override
    public long getCloseNativeAdShowVipTime() {
        return mPreferencesHelper.getCloseNativeAdShowVipTime();
    }

    /**
     * Takes no argument, so the helper supplies the time that getCloseNativeAdShowVipTime later
     * returns.
     */
    @Override
    public void setCloseNativeAdShowVipTime() {
        mPreferencesHelper.setCloseNativeAdShowVipTime();
    }
}
