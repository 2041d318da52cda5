/*
 * Each ApiService method builds an HttpRequest through get or post, both of which pass through
 * withUser, adds its own named parameters, and wraps the request in a Call whose second argument
 * decides what the caller receives. Most methods use the raw, text, none or bean helpers.
 * Task-style reports use task, which hands parsing to LogTaskConverter so that rewards reach the
 * user record and the screen. A few methods pass an inline converter that also writes local state:
 * the coin balance, follow lists, the worn decoration or the logged-in user's profile. The
 * download reports share the static mDownloadSet through isRepeatDownload.
 */
package com.soldaren.wallpaper.data.api.service.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.soldaren.common.net.Call;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.data.api.service.ApiService;
import com.soldaren.wallpaper.data.api.service.ApiTagAction;
import com.soldaren.wallpaper.data.api.service.converter.LogTaskConverter;
import com.soldaren.wallpaper.data.sp.PreferencesHelper;
import com.soldaren.wallpaper.list.CommentList;
import com.soldaren.wallpaper.list.WallpaperList;
import com.soldaren.wallpaper.listeners.IPraiseAndDissClickListener;
import com.soldaren.wallpaper.manager.CircleFollowManager;
import com.soldaren.wallpaper.manager.CloudManager;
import com.soldaren.wallpaper.manager.FollowManager;
import com.soldaren.wallpaper.manager.UserDataManager;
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
import com.soldaren.wallpaper.utils.MelnodexUserID;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ApiService 的实现。每个接口的地址就是方法名（接在 HttpRequest 的服务器地址后），参数按名字传，
 * 读取类的用 GET、提交类的用 POST；每个请求另带当前用户的 utoken 和设备 uid。
 * 服务端统一返回 {err, prompt, data}：byte[] 为原始响应交给调用方的解析器，String 为 data 的文本，
 * 模型类由 Gson 从 data 解析，LogTaskData 取自响应里的 do_task_result（任务奖励）。
 */
public class ApiServiceImpl implements ApiService {

    /**
     * Decodes raw response bytes in isSucceed and buyGoods.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 本次运行中已上报过的下载（类型_资源id），同一资源再次下载时不再计入下载数；MainActivity 退出时置空
     */
    public static Set<String> mDownloadSet = null;

    /**
     * Supplies the saved user token for every request, plus the current server id read by
     * getUserInfo and the last verification code read by userLogin.
     */
    private final PreferencesHelper mPrefs;

    /**
     * prefs must not be null, because withUser reads it on every request; a null here fails on the
     * first call rather than at construction.
     */
    public ApiServiceImpl(PreferencesHelper prefs) {
        mPrefs = prefs;
    }

    // ---- 请求的组装 ----

    private HttpRequest get(String method) {
        // GET and POST requests both go through withUser, so no endpoint here is built without the
        // user and device parameters.
        return withUser(HttpRequest.get(method));
    }

    private HttpRequest post(String method) {
        return withUser(HttpRequest.post(method));
    }

    /**
     * The token is read from preferences on every request, so a login or logout takes effect on
     * the next call without rebuilding this object. An empty token or ANDROID_ID is passed as null
     * rather than as an empty string.
     */
    private HttpRequest withUser(HttpRequest request) {
        String token = mPrefs.getUserToken();
        return request.param("utoken", StringUtils.isEmpty(token) ? null : token)
                .param("uid", StringUtils.isEmpty(MelnodexUserID.ANDROID_ID) ? null : MelnodexUserID.ANDROID_ID);
    }

    /**
     * raw, text, none and bean differ only in the result type handed to Call, which picks the
     * conversion from that type.
     */
    private static Call<byte[]> raw(HttpRequest request) {
        return new Call<>(request, byte[].class);
    }

    private static Call<String> text(HttpRequest request) {
        return new Call<>(request, String.class);
    }

    private static Call<Void> none(HttpRequest request) {
        return new Call<>(request, Void.class);
    }

    private static <T> Call<T> bean(HttpRequest request, Class<T> type) {
        return new Call<>(request, type);
    }

    /**
     * 做任务类的上报：返回的任务结果（经验、多多币、升级）由 LogTaskConverter 同步到用户信息并提示
     */
    private static Call<LogTaskData> task(HttpRequest request, int apiTag) {
        // A fresh converter is built for each request, so each keeps its own apiTag. With tag 0
        // the reward is still written to the user record, but no reward toast appears.
        return new Call<>(request, LogTaskConverter.Ins.converter(apiTag));
    }

    private static String ids(List<Integer> list) {
        // A null list is sent as "[]", so the server always receives JSON array text for an id
        // list.
        return list == null ? "[]" : GsonUtils.toJsonString(list);
    }

    private static String name(Enum<?> value) {
        // Enums are sent by constant name, so renaming a constant changes what the server
        // receives; null stays null.
        return value == null ? null : value.name();
    }

    /**
     * data 中的 id 列表（JSON 数组文本），无法解析时为 null
     */
    private static List<Integer> parseIds(JsonElement data) {
        // Anything but a JSON array, including JSON null, yields null, and the callers then leave
        // their follow caches untouched. An element that is not a number makes getAsInt throw.
        if (data == null || !data.isJsonArray()) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        JsonArray array = data.getAsJsonArray();
        for (JsonElement element : array) {
            list.add(element.getAsInt());
        }
        return list;
    }

    /**
     * Every failure counts as not succeeded: bytes that are not a JSON object, a non-numeric err,
     * or a missing err. A missing err makes get return null, and the following getAsInt throws a
     * NullPointerException that this catch also handles.
     */
    private static boolean isSucceed(byte[] body) {
        try {
            return JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject().get("err").getAsInt() == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---- 用户 ----

    @Override
    public Call<UserData> userLogin(UserData data) {
        // 手机号登录时带上用户输入并保存过的验证码，由服务端校验
        String phone = data == null ? null : data.getPhone();
        // A suid of zero or less is sent as null. The other fields are taken from data as given,
        // and a null data sends every field, phone included, as null, so no code is attached.
        HttpRequest request = post("userLogin")
                .param("suid", data == null || data.getSuid() <= 0 ? null : data.getSuid())
                .param("login_token", data == null ? null : data.getUtoken())
                .param("name", data == null ? null : data.getName())
                .param("pic", data == null ? null : data.getPicurl())
                .param("from", data == null ? null : data.getFrom())
                .param("phone", phone)
                .param("code", StringUtils.isEmpty(phone) ? null : mPrefs.getLastVerifyCode());
        return bean(request, UserData.class);
    }

    @Override
    public Call<UserData> tempUserLogin(int uid) {
        // The uid argument travels as temp_id, and the response data is mapped to a UserData.
        return bean(post("tempUserLogin").param("temp_id", uid), UserData.class);
    }

    @Override
    public Call<UserData> getUserInfo(int userid, String name) {
        HttpRequest request = get("getUserInfo").param("suid", userid);
        return new Call<>(request, (body, data) -> {
            // JSON null and missing data both give a null user and skip the local save.
            UserData userData = data == null || data.isJsonNull() ? null : GsonUtils.jsonToBean(data.toString(), UserData.class);
            // 当前登录用户自己的最新信息存到本地
            if (userData != null && userData.getSuid() == mPrefs.getUserServerId() && userData.getSuid() > 0) {
                // The suid > 0 check keeps a response with suid 0 from being stored even when the
                // saved server id is also 0. Profiles of other users are returned without being
                // saved.
                UserDataManager.updateUserData(userData);
            }
            return userData;
        });
    }

    @Override
    public Call<LogTaskData> setUserProfile(String optType, String mtagid, String keyword, String category, String msgtype, String sortType, String tag, int source) {
        HttpRequest request = post("setUserProfile")
                .param("name", optType)
                .param("pic", mtagid)
                .param("desp", keyword)
                .param("bg", category)
                .param("birthday", msgtype)
                .param("weibo", sortType)
                .param("douyin", tag)
                .param("gender", source);
        // The response is read by LogTaskConverter, so the caller gets the reward data rather than
        // a profile. A non-zero err yields null.
        return task(request, ApiTagAction.API_SET_USER_PROFILE);
    }

    @Override
    public Call<byte[]> getVerifyCode(String phone, String token) {
        return raw(post("getVerifyCode").param("phone", phone).param("token", token));
    }

    @Override
    public Call<String> requestVerifyCode(String phone) {
        return text(post("requestVerifyCode").param("phone", phone));
    }

    @Override
    public Call<byte[]> reportPhone(String phone) {
        return raw(post("reportPhone").param("phone", phone));
    }

    @Override
    public Call<String> checkKicked(String sortType) {
        // The argument named sortType is sent as login_token.
        return text(get("checkKicked").param("login_token", sortType));
    }

    @Override
    public Call<byte[]> accountDestroy() {
        return raw(post("accountDestroy"));
    }

    @Override
    public Call<String> getForbid(String suid, int days) {
        // suid is sent as a string here and as an int in removeForbid; both use the same suid key.
        return text(post("getForbid").param("suid", suid).param("days", days));
    }

    @Override
    public Call<String> removeForbid(int userId) {
        return text(post("removeForbid").param("suid", userId));
    }

    @Override
    public Call<Void> setPushInteractSwitch(boolean onOff) {
        return none(post("setPushInteractSwitch").param("push_interact_switch", onOff));
    }

    @Override
    public Call<Void> setPushNoDisturbSwitch(boolean onOff) {
        return none(post("setPushNoDisturbSwitch").param("push_no_disturb", onOff));
    }

    @Override
    public Call<Void> personalRecommend(boolean enable) {
        return none(post("personalRecommend").param("enable", enable));
    }

    @Override
    public Call<String> logInviteCode(String inviteCode) {
        return text(post("logInviteCode").param("invite_code", inviteCode));
    }

    @Override
    public Call<String> getUserQRInfo() {
        return text(get("getUserQRInfo"));
    }

    @Override
    public Call<String> getUserDDCoin() {
        return new Call<>(get("getUserDDCoin"), (body, data) -> {
            // data must be an object with a ddcoin field; a missing field makes get return null
            // and getAsString throw. Missing or JSON-null data passes null to updateDDCoin and
            // returns null.
            String coin = data == null || data.isJsonNull() ? null : data.getAsJsonObject().get("ddcoin").getAsString();
            UserDataManager.updateDDCoin(coin);
            return coin;
        });
    }

    @Override
    public Call<String> getUserLevelData(int userId, String token) {
        return text(get("getUserLevelData").param("suid", userId));
    }

    @Override
    public Call<LogTaskData> sign() {
        // Sign-in sends only the user parameters. When the server sends no prompt, the toast falls
        // back to the message for API_SIGN_IN.
        return task(post("sign"), ApiTagAction.API_SIGN_IN);
    }

    @Override
    public Call<String> getUserMedal() {
        return text(get("getUserMedal"));
    }

    @Override
    public Call<Void> wearMedal(List<Integer> list) {
        // The medal ids are sent as one JSON array text under ids; a null list is sent as "[]".
        return none(post("wearMedal").param("ids", ids(list)));
    }

    @Override
    public Call<String> logGetMedal(int medalId) {
        return text(post("logGetMedal").param("medal_id", medalId));
    }

    // ---- 关注 ----

    @Override
    public Call<UserAttentionData> addUserAttention(int userId) {
        // userId is sent as target. This call does not change FollowManager, unlike
        // getUserFolloweeIds.
        return bean(post("addUserAttention").param("target", userId), UserAttentionData.class);
    }

    @Override
    public Call<Void> deleteUserAttention(int userId) {
        return none(post("deleteUserAttention").param("target", userId));
    }

    @Override
    public Call<String> getUserFolloweeIds() {
        return new Call<>(get("getUserFolloweeIds"), (body, data) -> {
            // The ids are pushed into FollowManager before the same data is returned as JSON text,
            // so the cache is already updated when the caller sees the list. A non-array data
            // leaves the cache as it was but is still returned as text.
            List<Integer> ids = parseIds(data);
            if (ids != null) {
                FollowManager.getInstance().updateFollow(ids, true);
            }
            return data == null ? null : data.toString();
        });
    }

    @Override
    public Call<byte[]> getUserAttentionList(String optType, int userId, String tag, int page, int pageSize) {
        return raw(get("getUserAttentionList").param("type", optType).param("suid", userId)
                .param("tag", tag).param("page", page).param("size", pageSize));
    }

    @Override
    public Call<byte[]> getUserMutualAttentionList() {
        return raw(get("getUserMutualAttentionList"));
    }

    @Override
    public Call<byte[]> getRecommendUserList() {
        return raw(get("getRecommendUserList"));
    }

    @Override
    public Call<byte[]> getUserContributionList(int relationType, int userId, int type, String keyword) {
        return raw(get("getUserContributionList").param("relation", relationType).param("suid", userId)
                .param("type", type).param("keyword", keyword));
    }

    // ---- 壁纸、视频、分类、专题 ----

    @Override
    public Call<byte[]> getWallpaperList(int category, WallpaperList.ESortType sortType, int page, int pageSize, WallpaperList.EResType resType, String tag) {
        // sortType and resType are sent by enum constant name through name(), and either may be
        // null.
        return raw(get("getWallpaperList").param("category", category).param("sort", name(sortType))
                .param("page", page).param("size", pageSize).param("restype", name(resType)).param("tag", tag));
    }

    @Override
    public Call<byte[]> getWallpaperListV2(int page, int category, int ltype) {
        return raw(get("getWallpaperListV2").param("page", page).param("category", category).param("ltype", ltype));
    }

    @Override
    public Call<String> getResDetailList(List<Integer> hotIdList, String type) {
        // hotIdList is sent as JSON array text under ids, and a null list becomes an empty array.
        return text(get("getResDetailList").param("ids", ids(hotIdList)).param("type", type));
    }

    /**
     * 整个响应作为数据返回：调用方自己读 err，再按类型解析 data（图片、视频为 MediaData 列表，套图为 XML）
     */
    @Override
    public Call<String> getMedias(List<Integer> ids, String type) {
        return new Call<>(get("getMedias").param("ids", ids(ids)).param("type", type), Call.BODY);
    }

    @Override
    public Call<MediaData> getPicResDetail(String id) {
        return bean(get("getPicResDetail").param("id", id), MediaData.class);
    }

    @Override
    public Call<MediaData> getVideoResDetail(String id) {
        return bean(get("getVideoResDetail").param("id", id), MediaData.class);
    }

    @Override
    public Call<String> getOriginalUrl(int resId) {
        return text(get("getOriginalUrl").param("id", resId));
    }

    @Override
    public Call<byte[]> getAutoChangeList(ArrayList<Integer> data) {
        // The list goes through ids(), giving the same JSON array text as the other id lists.
        return raw(get("getAutoChangeList").param("ids", ids(data)));
    }

    @Override
    public Call<byte[]> getCategoryInfo() {
        return raw(get("getCategoryInfo"));
    }

    @Override
    public Call<byte[]> getCategoryV2() {
        return raw(get("getCategoryV2"));
    }

    @Override
    public Call<byte[]> getCategoryLabel(int categoryId) {
        return raw(get("getCategoryLabel").param("category", categoryId));
    }

    @Override
    public Call<byte[]> getCategoryList(int type, int channel, String category, int sortType, boolean isShowVipTopic, boolean isNew) {
        // type is sent as category and category as label; isShowVipTopic and isNew are passed as
        // booleans.
        return raw(get("getCategoryList").param("category", type).param("channel", channel).param("label", category)
                .param("sort", sortType).param("vip_topic", isShowVipTopic).param("isnew", isNew));
    }

    @Override
    public Call<Void> addClassLabel(int categoryId, String label) {
        return none(post("addClassLabel").param("category", categoryId).param("name", label));
    }

    @Override
    public Call<Void> logClassLabelClick(int categoryId, int labelId) {
        return none(post("logClassLabelClick").param("category", categoryId).param("label", labelId));
    }

    @Override
    public Call<Void> addCategoryLabelData(int category, String label, JSONArray addList, JSONArray removeList) {
        // addList is sent as video_ids and removeList as pic_ids, each as its JSON text. A null
        // array sends null for that key.
        return none(post("addCategoryLabelData").param("category", category).param("label", label)
                .param("video_ids", addList == null ? null : addList.toString())
                .param("pic_ids", removeList == null ? null : removeList.toString()));
    }

    @Override
    public Call<Void> removeCategoryData(int category, String label, int resId, String type) {
        return none(post("removeCategoryData").param("category", category).param("label", label)
                .param("id", resId).param("type", type));
    }

    @Override
    public Call<byte[]> getTopicList(int category, String city, int page, boolean hasFlowContent, boolean hasAd) {
        return raw(get("getTopicList").param("id", category).param("city", city).param("page", page)
                .param("flow", hasFlowContent).param("ad", hasAd));
    }

    @Override
    public Call<byte[]> getAllTopicLists(int page, int type, String keyword) {
        return raw(get("getAllTopicLists").param("page", page).param("type", type).param("keyword", keyword));
    }

    @Override
    public Call<Void> logTopicCollClick(int topicId) {
        return none(post("logTopicCollClick").param("id", topicId));
    }

    @Override
    public Call<String> addTopicData(int topicId, BaseData data) {
        // Only the id and name of data are sent; a null data sends both as null.
        return text(post("addTopicData").param("topic", topicId)
                .param("id", data == null ? null : data.getDataid()).param("name", data == null ? null : data.getName()));
    }

    @Override
    public Call<Void> removeTopicData(int topicId, int dataId, boolean isVideo) {
        return none(post("removeTopicData").param("topic", topicId).param("id", dataId).param("video", isVideo));
    }

    @Override
    public Call<Void> deleteTopicRedis(int topicId) {
        return none(post("deleteTopicRedis").param("topic", topicId));
    }

    @Override
    public Call<String> dataAddToList(String str, int sortType, int mtagid, boolean para) {
        // str is sent as list, sortType as id, mtagid as category and para as video.
        return text(post("dataAddToList").param("list", str).param("id", sortType).param("category", mtagid).param("video", para));
    }

    @Override
    public Call<byte[]> getOriginList(int type, int page, String keyword, boolean hasAd) {
        return raw(get("getOriginList").param("type", type).param("page", page).param("keyword", keyword).param("ad", hasAd));
    }

    @Override
    public Call<String> getUserUnlockOriginIds() {
        return text(get("getUserUnlockOriginIds"));
    }

    @Override
    public Call<String> logOriginUnlock(int resId, int userId, boolean isVideo) {
        return text(post("logOriginUnlock").param("id", resId).param("suid", userId).param("video", isVideo));
    }

    @Override
    public Call<byte[]> getAETempList(int optType, int ltype, int category, String keyword) {
        return raw(get("getAETempList").param("type", optType).param("ltype", ltype).param("category", category).param("keyword", keyword));
    }

    @Override
    public Call<byte[]> getStickerList(int ltype, int category, int page, int pageSize) {
        return raw(get("getStickerList").param("ltype", ltype).param("category", category).param("page", page).param("size", pageSize));
    }

    @Override
    public Call<byte[]> getGifList(int ltype, int category, int page, String keyword) {
        return raw(get("getGifList").param("ltype", ltype).param("category", category).param("page", page).param("keyword", keyword));
    }

    @Override
    public Call<byte[]> getHotKeyword() {
        return raw(get("getHotKeyword"));
    }

    @Override
    public Call<byte[]> searchWallpaper(String keyword, int page, int pageSize, String category, String asc) {
        // category is sent as type and asc as sort.
        return raw(get("searchWallpaper").param("keyword", keyword).param("page", page).param("size", pageSize)
                .param("type", category).param("sort", asc));
    }

    @Override
    public Call<byte[]> searchV2(String keyword, int page, String type, String from, boolean more) {
        return raw(get("searchV2").param("keyword", keyword).param("page", page).param("type", type)
                .param("from", from).param("more", more));
    }

    @Override
    public Call<String> searchSuggest(String keyword) {
        return text(get("searchSuggest").param("keyword", keyword));
    }

    @Override
    public Call<Void> logBdsearch(String keyword) {
        return none(post("logBdsearch").param("keyword", keyword));
    }

    @Override
    public Call<Void> logBdSearchResult(String key, String str, String keyword) {
        return none(post("logBdSearchResult").param("key", key).param("result", str).param("keyword", keyword));
    }

    // ---- 评论、帖子、赞踩 ----

    @Override
    public Call<SendCommentResponseData_Temp> reportComment(JSONObject jsonObject, CommentList.COMMENT_TYPE cmtType, int resId, int userId, String tid) {
        // The comment object is sent as its JSON text, and cmtType by constant name.
        HttpRequest request = post("reportComment").param("comment", jsonObject == null ? null : jsonObject.toString())
                .param("type", name(cmtType)).param("resid", resId).param("touser", userId).param("tid", tid);
        // The task converter is created once per request and captured by the lambda, so its apiTag
        // is fixed at API_COMMENT.
        Call.Converter<LogTaskData> task = LogTaskConverter.Ins.converter(ApiTagAction.API_COMMENT);
        return new Call<>(request, (body, data) -> {
            // Runs first for its side effects, syncing and showing any reward; its return value is
            // dropped because the caller wants the comment result. A non-zero err makes it skip
            // those effects, but data is still parsed below.
            task.convert(body, data);
            return data == null || data.isJsonNull() ? null : GsonUtils.jsonToBean(data.toString(), SendCommentResponseData_Temp.class);
        });
    }

    @Override
    public Call<byte[]> getCommentList(CommentList.COMMENT_TYPE cmtType, int category, int page, int pageSize, int sortType, String tag) {
        return raw(get("getCommentList").param("type", name(cmtType)).param("resid", category).param("page", page)
                .param("size", pageSize).param("sort", sortType).param("tag", tag));
    }

    @Override
    public Call<byte[]> getUserCommentList(int userId, int page, int pageSize) {
        return raw(get("getUserCommentList").param("suid", userId).param("page", page).param("size", pageSize));
    }

    @Override
    public Call<CommentData> getCommentResDetail(String id) {
        return bean(get("getCommentResDetail").param("id", id), CommentData.class);
    }

    @Override
    public Call<String> deleteComment(int commentId) {
        return text(post("deleteComment").param("id", commentId));
    }

    @Override
    public Call<byte[]> getPostList(int type, boolean onlyTalent, int page, int category, int sortType) {
        // onlyTalent is sent as talent and category as circle.
        return raw(get("getPostList").param("type", type).param("talent", onlyTalent).param("page", page)
                .param("circle", category).param("sort", sortType));
    }

    @Override
    public Call<byte[]> getUserPostList(int userId, String token, int page, int pageSize) {
        // token is sent as uk.
        return raw(get("getUserPostList").param("suid", userId).param("uk", token).param("page", page).param("size", pageSize));
    }

    @Override
    public Call<PostData> getPostResDetail(String id) {
        return bean(get("getPostResDetail").param("id", id), PostData.class);
    }

    @Override
    public Call<String> deletePoster(int postId) {
        return text(post("deletePoster").param("id", postId));
    }

    @Override
    public Call<String> reportUploadResult(String postJson, boolean isOriginal) {
        // 调用方自己读 err、prompt、data.postid 和 do_task_result
        return new Call<>(post("reportUploadResult").param("post", postJson).param("original", isOriginal), Call.BODY);
    }

    @Override
    public Call<String> postAddToAlbum(String str, String url, int millis, int sourceType) {
        // str is sent as name, millis as duration and sourceType as source.
        return text(post("postAddToAlbum").param("name", str).param("url", url).param("duration", millis).param("source", sourceType));
    }

    @Override
    public Call<Void> logPraiseAndDiss(IPraiseAndDissClickListener.TYPE cmtType, IPraiseAndDissClickListener.RES resType, int sortType, int mtagid) {
        // sortType is sent as id and mtagid as touser. Nothing is returned, unlike
        // logPraiseAndDissV2.
        return none(post("logPraiseAndDiss").param("action", name(cmtType)).param("res", name(resType))
                .param("id", sortType).param("touser", mtagid));
    }

    @Override
    public Call<LogTaskData> logPraiseAndDissV2(IPraiseAndDissClickListener.TYPE cmtType, IPraiseAndDissClickListener.RES resType, boolean optType, int sortType, int mtagid) {
        // Tag 0 writes any reward to the user record with no reward toast, though a level-up
        // dialog can still appear. optType is sent as cancel.
        return task(post("logPraiseAndDissV2").param("action", name(cmtType)).param("res", name(resType))
                .param("cancel", optType).param("id", sortType).param("touser", mtagid), 0);
    }

    @Override
    public Call<Void> reportIllegal(String type, int id, int reason) {
        // The caller hands the resource type first and the resource id second.
        return none(post("reportIllegal").param("type", type).param("id", id).param("reason", reason));
    }

    @Override
    public Call<Void> postFeedback(String contact, String content) {
        return none(post("postFeedback").param("contact", contact).param("content", content));
    }

    // ---- 圈子 ----

    @Override
    public Call<byte[]> getCirclesClasses() {
        return raw(get("getCirclesClasses"));
    }

    @Override
    public Call<byte[]> getCirclesTags(int category) {
        return raw(get("getCirclesTags").param("category", category));
    }

    @Override
    public Call<byte[]> getFollowCirclesTags(int userId) {
        return raw(get("getFollowCirclesTags").param("suid", userId));
    }

    @Override
    public Call<byte[]> getTopFollowCirclesTag() {
        return raw(get("getTopFollowCirclesTag"));
    }

    @Override
    public Call<byte[]> getCirclesPostList(int sortType, int circleId, int page, int pageSize) {
        return raw(get("getCirclesPostList").param("sort", sortType).param("circle", circleId).param("page", page).param("size", pageSize));
    }

    @Override
    public Call<CirclesData> getCirclesTagDetail(int aid, String token) {
        return bean(get("getCirclesTagDetail").param("id", aid), CirclesData.class);
    }

    @Override
    public Call<byte[]> getCirclesTagGround() {
        return raw(get("getCirclesTagGround"));
    }

    @Override
    public Call<byte[]> getCirclesTagTalent(int mtagid) {
        return raw(get("getCirclesTagTalent").param("circle", mtagid));
    }

    @Override
    public Call<byte[]> searchCirclesTags(String keyword) {
        return raw(get("searchCirclesTags").param("keyword", keyword));
    }

    @Override
    public Call<byte[]> recommendCirclesTag() {
        return raw(get("recommendCirclesTag"));
    }

    @Override
    public Call<Void> followCirclesTag(int circleId, boolean follow) {
        return none(post("followCirclesTag").param("circle", circleId).param("follow", follow));
    }

    @Override
    public Call<String> followCirclesTagIds() {
        return new Call<>(get("followCirclesTagIds"), (body, data) -> {
            // Same flow as getUserFolloweeIds, except the ids go to CircleFollowManager.
            List<Integer> ids = parseIds(data);
            if (ids != null) {
                CircleFollowManager.getInstance().updateFollow(ids, true);
            }
            return data == null ? null : data.toString();
        });
    }

    @Override
    public Call<String> agreeInRank(int goodsId) {
        // agreeInRank, rejectInRank and rankAuditFinish all send their single argument under
        // circle.
        return text(post("agreeInRank").param("circle", goodsId));
    }

    @Override
    public Call<String> rejectInRank(int optType) {
        return text(post("rejectInRank").param("circle", optType));
    }

    @Override
    public Call<String> rankAuditFinish(String str) {
        return text(post("rankAuditFinish").param("circle", str));
    }

    // ---- 收藏的云端列表 ----

    @Override
    public Call<String> cloudGet(CloudManager.LIST_TYPE listType) {
        // Every cloud call names the list by enum constant name. Add and remove send all their ids
        // as one JSON array text, so the named list changes in one request.
        return text(get("cloudGet").param("list", name(listType)));
    }

    @Override
    public Call<String> cloudAdd(CloudManager.LIST_TYPE listType, List<Integer> ids) {
        return text(post("cloudAdd").param("list", name(listType)).param("ids", ids(ids)));
    }

    @Override
    public Call<String> cloudRemove(CloudManager.LIST_TYPE listType, List<Integer> ids) {
        return text(post("cloudRemove").param("list", name(listType)).param("ids", ids(ids)));
    }

    @Override
    public Call<String> cloudClear(CloudManager.LIST_TYPE listType) {
        return text(post("cloudClear").param("list", name(listType)));
    }

    // ---- 多多币、商品、订单、任务 ----

    @Override
    public Call<byte[]> getGoodsList(int section, int page, int pageSize) {
        return raw(get("getGoodsList").param("section", section).param("page", page).param("size", pageSize));
    }

    @Override
    public Call<byte[]> getGoodsListDataV2(int resType) {
        return raw(get("getGoodsListDataV2").param("type", resType));
    }

    @Override
    public Call<String> getGoodsListData() {
        return text(get("getGoodsListData"));
    }

    @Override
    public Call<String> getGoodsSection(String section) {
        return text(get("getGoodsSection").param("type", section));
    }

    @Override
    public Call<String> getGoodsDetail(int goodsId) {
        return text(get("getGoodsDetail").param("id", goodsId));
    }

    @Override
    public Call<String> getCoinOnSale() {
        return text(get("getCoinOnSale"));
    }

    @Override
    public Call<byte[]> getVipGoodsList(int userId) {
        return raw(get("getVipGoodsList").param("suid", userId));
    }

    @Override
    public Call<byte[]> getOriginGoodsList(int type) {
        return raw(get("getOriginGoodsList").param("type", type));
    }

    @Override
    public Call<byte[]> getOriginUserGoodsList(int type, int page) {
        return raw(get("getOriginUserGoodsList").param("suid", type).param("page", page));
    }

    @Override
    public Call<byte[]> getActiveHeadPendant(int aid, String name) {
        return raw(get("getActiveHeadPendant").param("id", aid).param("name", name));
    }

    /**
     * 购买成功后服务端返回订单（data）和扣款后的余额（ddcoin），余额同步到本地用户信息
     */
    @Override
    public Call<OrderData> buyGoods(String goodsId, int num) {
        return new Call<>(post("buyGoods").param("id", goodsId).param("num", num), (body, data) -> {
            // The balance is read only when err is 0; isSucceed also keeps a non-JSON body away
            // from the JSONObject constructor.
            if (isSucceed(body)) {
                JSONObject root = new JSONObject(new String(body, UTF_8));
                // optString with a null fallback passes null to updateDDCoin when ddcoin is
                // missing.
                UserDataManager.updateDDCoin(root.optString("ddcoin", null));
            }
            // The order is parsed from data whether or not err is 0.
            return data == null || data.isJsonNull() ? null : GsonUtils.jsonToBean(data.toString(), OrderData.class);
        });
    }

    @Override
    public Call<String> useGoods(String orderId) {
        return text(post("useGoods").param("order_id", orderId));
    }

    @Override
    public Call<Void> deleteGoods(int goodsId, int topicId) {
        return none(post("deleteGoods").param("id", goodsId).param("topic", topicId));
    }

    @Override
    public Call<Void> logGoodsClick(int goodsId) {
        return none(post("logGoodsClick").param("id", goodsId));
    }

    /**
     * 佩戴成功后服务端返回佩戴的订单，按类型记为当前头像挂件（2001）或主题皮肤（2002）
     */
    @Override
    public Call<String> wearDecoration(String orderId, boolean vip) {
        return new Call<>(post("wearDecoration").param("order_id", orderId).param("vip", vip), (body, data) -> {
            String text = data == null || data.isJsonNull() ? null : data.toString();
            // The text, which may be null, goes to jsonToBean as well; a null order skips both
            // setters.
            OrderData order = GsonUtils.jsonToBean(text, OrderData.class);
            if (order != null) {
                // Only type 2002 sets the theme; 2001 and every other type are stored as the head
                // pendant. Example: an order of type 2002 goes to setWearTheme, while type 2001
                // goes to setWearHeadPendant.
                if (order.getType() == 2002) {
                    UserDataManager.setWearTheme(order);
                } else {
                    UserDataManager.setWearHeadPendant(order);
                }
            }
            return text;
        });
    }

    /**
     * 取消佩戴某一类装扮（2001 头像挂件，2002 主题皮肤）
     */
    @Override
    public Call<String> cancelDecoration(String goodsType) {
        return new Call<>(post("cancelDecoration").param("type", goodsType), (body, data) -> {
            if (isSucceed(body)) {
                // goodsType is compared as the string "2002"; any other value, null included,
                // clears the head pendant. Local state is cleared only when err is 0.
                if ("2002".equals(goodsType)) {
                    UserDataManager.setWearTheme(null);
                } else {
                    UserDataManager.setWearHeadPendant(null);
                }
            }
            return data == null || data.isJsonNull() ? null : data.toString();
        });
    }

    @Override
    public Call<byte[]> getUserOrderList(String type, int page) {
        return raw(get("getUserOrderList").param("type", type).param("page", page));
    }

    @Override
    public Call<byte[]> getCoinBillList(int goodsId, int page, int pageSize, int type) {
        return raw(get("getCoinBillList").param("id", goodsId).param("page", page).param("size", pageSize).param("type", type));
    }

    @Override
    public Call<String> getCoinTaskData() {
        return text(get("getCoinTaskData"));
    }

    @Override
    public Call<String> useFreeAdRight(String type, boolean vip) {
        return text(post("useFreeAdRight").param("type", type).param("vip", vip));
    }

    @Override
    public Call<String> logDownFreeAd(String keyword) {
        // keyword is sent as type.
        return text(post("logDownFreeAd").param("type", keyword));
    }

    @Override
    public Call<String> getVipDetail() {
        return text(get("getVipDetail"));
    }

    @Override
    public Call<String> createVipOrder(int vipId) {
        return text(post("createVipOrder").param("id", vipId));
    }

    @Override
    public Call<String> chargeCoin(int rechargeId) {
        return text(post("chargeCoin").param("id", rechargeId));
    }

    @Override
    public Call<String> checkPayResult(String orderId, boolean vip) {
        return text(get("checkPayResult").param("order_id", orderId).param("vip", vip));
    }

    @Override
    public Call<Void> cancelVipRenew() {
        return none(post("cancelVipRenew"));
    }

    @Override
    public Call<String> getWithdrawDeposit() {
        return text(get("getWithdrawDeposit"));
    }

    @Override
    public Call<String> withdraw(int amount, String token, int gender) {
        // token is sent as code and gender as transcode.
        return text(post("withdraw").param("amount", amount).param("code", token).param("transcode", gender));
    }

    @Override
    public Call<String> bindWithdrawWeChat(String code, int transcode, String openId, String name, String pic) {
        // openId is sent as openid; name and pic are passed as given.
        return text(post("bindWithdrawWeChat").param("code", code).param("transcode", transcode)
                .param("openid", openId).param("name", name).param("pic", pic));
    }

    // ---- 活动 ----

    @Override
    public Call<String> getPromotionsInfo() {
        return text(get("getPromotionsInfo"));
    }

    @Override
    public Call<String> getPromotionsTasks(int promotionsId) {
        return text(get("getPromotionsTasks").param("promotions_id", promotionsId));
    }

    @Override
    public Call<String> getPromotionsReward(int taskId) {
        return text(post("getPromotionsReward").param("task_id", taskId));
    }

    @Override
    public Call<String> getAllPromotionsReward(int type) {
        // type is sent as promotions_id.
        return text(post("getAllPromotionsReward").param("promotions_id", type));
    }

    // ---- 消息 ----

    @Override
    public Call<byte[]> getSystemMessageList(boolean hasInteract, long lastId) {
        // Unlike the other boolean parameters, interact is sent as the number 1 or 0; lastId is a
        // long here.
        return raw(get("getSystemMessageList").param("interact", hasInteract ? 1 : 0).param("last_id", lastId));
    }

    @Override
    public Call<byte[]> getUserMessageList(int userId, String token, String lastId, int pageSize, int type) {
        // lastId is a string here, unlike the long in getSystemMessageList.
        return raw(get("getUserMessageList").param("suid", userId).param("last_id", lastId)
                .param("size", pageSize).param("type", type));
    }

    // ---- 聊天 ----

    @Override
    public Call<String> setIMUserInfo(int userId, String nickname, String imgUrl) {
        // setIMUserInfo and editIMUserInfo send the same three keys: suid, name and pic.
        return text(post("setIMUserInfo").param("suid", userId).param("name", nickname).param("pic", imgUrl));
    }

    @Override
    public Call<String> editIMUserInfo(int suid, String name, String pic) {
        return text(post("editIMUserInfo").param("suid", suid).param("name", name).param("pic", pic));
    }

    @Override
    public Call<String> genIMUserSig(int suid) {
        return text(get("genIMUserSig").param("suid", suid));
    }

    @Override
    public Call<Void> allChatGroupMute(int groupId) {
        return none(post("allChatGroupMute").param("target", groupId));
    }

    @Override
    public Call<Void> setChatGroupManager(String userId, String groupId) {
        return none(post("setChatGroupManager").param("target", userId).param("group", groupId));
    }

    @Override
    public Call<Void> cancelChatGroupManager(String userId, String groupId) {
        return none(post("cancelChatGroupManager").param("target", userId).param("group", groupId));
    }

    @Override
    public Call<String> getChatGroupMsg(String groupId, long seq, String direct) {
        return text(get("getChatGroupMsg").param("group", groupId).param("seq", seq).param("direct", direct));
    }

    @Override
    public Call<Void> groupMsgRecall(String groupId, JSONArray msgs) {
        // msgs is sent as its JSON text, or null when absent.
        return none(post("groupMsgRecall").param("group", groupId).param("msgs", msgs == null ? null : msgs.toString()));
    }

    @Override
    public Call<String> reportChatUser(String userId, String content) {
        return text(post("reportChatUser").param("target", userId).param("content", content));
    }

    @Override
    public Call<Void> imShare2C(String type, int id, String message, int targetSuid) {
        return none(post("imShare2C").param("type", type).param("id", id).param("message", message).param("target", targetSuid));
    }

    @Override
    public Call<Void> imShare2Group(String type, int id, String message, int groupId) {
        return none(post("imShare2Group").param("type", type).param("id", id).param("message", message).param("group", groupId));
    }

    @Override
    public Call<LogTaskData> logSendIm(int suid) {
        // A private message reports through task, so its reward is synced. Whether a plain toast
        // shows depends on isNoShowNormalToast for API_SEND_IM.
        return task(post("logSendIm").param("target", suid), ApiTagAction.API_SEND_IM);
    }

    @Override
    public Call<Void> logSendGroupIM(String groupId) {
        // The group variant returns nothing and has no reward handling.
        return none(post("logSendGroupIM").param("group", groupId));
    }

    // ---- 配置 ----

    @Override
    public Call<byte[]> getConfig(String key) {
        // key is sent as ver.
        return raw(get("getConfig").param("ver", key));
    }

    // ---- 任务类上报（返回 LogTaskData） ----

    @Override
    public Call<LogTaskData> logCoinRewardAd() {
        return task(post("logCoinRewardAd"), ApiTagAction.API_COIN_REWARD_AD);
    }

    @Override
    public Call<LogTaskData> logPost(int postId, int userId, String action) {
        // Only the action "share" gets API_SHARE_POST. Any other string uses tag 0, so its reward
        // is synced without a toast.
        return task(post("logPost").param("id", postId).param("touser", userId).param("action", action),
                "share".equals(action) ? ApiTagAction.API_SHARE_POST : 0);
    }

    @Override
    public Call<LogTaskData> logComment(int commentId, int userId, String action) {
        // Same rule as logPost, with API_SHARE_CMT when the action is "share".
        return task(post("logComment").param("id", commentId).param("touser", userId).param("action", action),
                "share".equals(action) ? ApiTagAction.API_SHARE_CMT : 0);
    }

    @Override
    public Call<LogTaskData> logPicShare(int picId, int uid, int from, int fromPos) {
        // uid is sent as touser and fromPos as pos.
        return task(post("logPicShare").param("id", picId).param("touser", uid).param("from", from).param("pos", fromPos),
                ApiTagAction.API_SHARE_PIC);
    }

    @Override
    public Call<LogTaskData> logVideoWPShare(int cmtType, int resType, int sortType, String str) {
        // cmtType is sent as id, resType as category, sortType as touser and str as media.
        return task(post("logVideoWPShare").param("id", cmtType).param("category", resType).param("touser", sortType).param("media", str),
                ApiTagAction.API_SHARE_VIDEO);
    }

    @Override
    public Call<LogTaskData> logAlbumShare(int optType) {
        return task(post("logAlbumShare").param("id", optType), ApiTagAction.API_SHARE_ALBUM);
    }

    @Override
    public Call<LogTaskData> logMedalShare(int medalId) {
        return task(post("logMedalShare").param("id", medalId), ApiTagAction.API_SHARE_MEDAL);
    }

    @Override
    public Call<LogTaskData> logCallShowSet(boolean isVideo, int dataId) {
        // The call-show, lock-screen and wallpaper reports each use their own tag, so each picks
        // its own default message when the server sends no prompt.
        return task(post("logCallShowSet").param("video", isVideo).param("id", dataId), ApiTagAction.API_SET_CALL_SHOW);
    }

    @Override
    public Call<LogTaskData> logSetLockScreen(boolean isVideo, int dataId) {
        return task(post("logSetLockScreen").param("video", isVideo).param("id", dataId), ApiTagAction.API_SET_LOCK_SCREEN);
    }

    @Override
    public Call<LogTaskData> logSetWallpaper(int dataId, int category, int from, int suid) {
        // dataId is sent as id and suid as touser.
        return task(post("logSetWallpaper").param("id", dataId).param("category", category).param("from", from).param("touser", suid),
                ApiTagAction.API_SET_PIC);
    }

    @Override
    public Call<LogTaskData> logVideoWPSet(int resType, int sortType, int mtagid) {
        return task(post("logVideoWPSet").param("id", resType).param("category", sortType).param("touser", mtagid),
                ApiTagAction.API_SET_VIDEO);
    }

    @Override
    public Call<LogTaskData> logInstallDeskApp(boolean installed) {
        return task(post("logInstallDeskApp").param("installed", installed), ApiTagAction.API_INSTALL_PLUGIN);
    }

    /**
     * 下载上报：同一资源本次运行中只计一次下载数（mDownloadSet），showTip 为 false 时不提示任务奖励
     */
    @Override
    public Call<LogTaskData> logRealDownload(int nextPage, int pageSize, boolean isHot) {
        // nextPage is sent as id and pageSize as touser. Example: the first report for id 42 in a
        // run adds "pic_42" and sends repeat false; the second sends repeat true. With isHot false
        // the tag is 0, so the reward is synced silently.
        return task(post("logRealDownload").param("id", nextPage).param("touser", pageSize).param("repeat", isRepeatDownload("pic", nextPage)),
                isHot ? ApiTagAction.API_DOWN_PIC : 0);
    }

    @Override
    public Call<LogTaskData> logVideoWPDown(int resType, int source, int type, boolean sortType) {
        // Keys use the "video" prefix, so a picture and a video with the same id are tracked
        // apart. sortType picks API_DOWN_VIDEO or tag 0.
        return task(post("logVideoWPDown").param("id", resType).param("category", source).param("touser", type)
                .param("repeat", isRepeatDownload("video", resType)), sortType ? ApiTagAction.API_DOWN_VIDEO : 0);
    }

    @Override
    public Call<Void> logDownload(int dataId, int suid, int type) {
        // The key prefix is the numeric type: type 1 with id 42 gives "1_42", which cannot collide
        // with the "pic_" or "video_" keys.
        return none(post("logDownload").param("id", dataId).param("touser", suid).param("type", type)
                .param("repeat", isRepeatDownload(String.valueOf(type), dataId)));
    }

    /**
     * Synchronized on the class so the lazy creation cannot race. The set is also a synchronized
     * wrapper, which covers access through the public field outside this method. add returns false
     * for a key already present, and that is reported as a repeat. Once mDownloadSet is set back
     * to null, the next call creates an empty set and every id counts as new again.
     */
    private static synchronized boolean isRepeatDownload(String type, int id) {
        if (mDownloadSet == null) {
            mDownloadSet = Collections.synchronizedSet(new HashSet<>());
        }
        return !mDownloadSet.add(type + "_" + id);
    }

    // ---- 统计上报 ----

    @Override
    public Call<Void> logUserAppForDj(String appList) {
        // appList is sent as one string under apps.
        return none(post("logUserAppForDj").param("apps", appList));
    }

    @Override
    public Call<Void> logAETempView(int optType, int ltype, String category) {
        // optType is sent as id and category as from.
        return none(post("logAETempView").param("id", optType).param("ltype", ltype).param("from", category));
    }

    @Override
    public Call<Void> logAETempDown(int optType, int ltype) {
        return none(post("logAETempDown").param("id", optType).param("ltype", ltype));
    }

    @Override
    public Call<Void> logAETempSave(int optType, int ltype) {
        return none(post("logAETempSave").param("id", optType).param("ltype", ltype));
    }

    @Override
    public Call<Void> logAETempMix(int optType, int ltype) {
        return none(post("logAETempMix").param("id", optType).param("ltype", ltype));
    }

    @Override
    public Call<Void> logGif(int gifId, int category, String action) {
        return none(post("logGif").param("id", gifId).param("category", category).param("action", action));
    }

    @Override
    public Call<Void> logAlbumClick(int albumId) {
        return none(post("logAlbumClick").param("id", albumId));
    }

    @Override
    public Call<Void> logAlbumCollect(int optType) {
        return none(post("logAlbumCollect").param("id", optType));
    }

    @Override
    public Call<Void> logVideoWPView(int resType, int sortType, int mtagid) {
        // resType is sent as id, sortType as category and mtagid as touser.
        return none(post("logVideoWPView").param("id", resType).param("category", sortType).param("touser", mtagid));
    }

    @Override
    public Call<Void> logVideoWPPLAY(String mediaPath) {
        return none(post("logVideoWPPLAY").param("path", mediaPath));
    }

    @Override
    public Call<Void> logVideoPlayFailed(int id, int code, String msg) {
        return none(post("logVideoPlayFailed").param("id", id).param("code", code).param("msg", msg));
    }

    @Override
    public Call<Void> logAdStat(String ad, String source, String pos, String action, String page, String extra) {
        // All six values are strings passed through as given.
        return none(post("logAdStat").param("ad", ad).param("source", source).param("pos", pos)
                .param("action", action).param("page", page).param("extra", extra));
    }

    @Override
    public Call<Void> logVipPageShow() {
        return none(post("logVipPageShow"));
    }

    @Override
    public Call<Void> logPluginBroughtToFront() {
        return none(post("logPluginBroughtToFront"));
    }

    @Override
    public Call<Void> logPluginRequestAdd() {
        return none(post("logPluginRequestAdd"));
    }

    @Override
    public Call<Void> logPluginAutoChangeLiveWallpaperPageOpen() {
        return none(post("logPluginAutoChangeLiveWallpaperPageOpen"));
    }

    @Override
    public Call<Void> logClickListItem(String name) {
        return none(post("logClickListItem").param("name", name));
    }

    @Override
    public Call<Void> logClickListItem(String name, int id, String type) {
        // Both overloads post to logClickListItem; this one adds id and type to the name.
        return none(post("logClickListItem").param("name", name).param("id", id).param("type", type));
    }

    @Override
    public Call<Void> logFavorate(int dataId, int suid, int type, int viewType) {
        // viewType is sent as view and suid as touser.
        return none(post("logFavorate").param("id", dataId).param("touser", suid).param("type", type).param("view", viewType));
    }
}
