/*
 * Tracks which users the logged-in user follows, keyed by suid, with the same in-memory sets, JSON
 * cache file and state events as the circle variant. clickAction checks login, debounce, a
 * positive suid and self-follow. It then starts a follow request, opens a chat for callback code
 * 102, or asks to confirm an unfollow for code 101. A successful follow or unfollow also edits the
 * locally held attention list. In sendFollowStateChange it marks the user's post list for a forced
 * refresh and moves the followee count by one. A failure posts state 3.
 */
package com.soldaren.wallpaper.manager.follow;

import android.app.Activity;
import android.os.Bundle;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalFileDir;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.UserAttentionList;
import com.soldaren.wallpaper.list.UserMessagePostList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.manager.ChatHelper;
import com.soldaren.wallpaper.manager.UserDataManager;
import com.soldaren.wallpaper.model.UserAttentionData;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FollowImpl implements IFollowAgent {
    /**
     * Resolved once in the constructor, so the file location stays fixed for the life of this
     * object.
     */
    private final String cacheFilePath;
    private final Set<Integer> followedIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * Synchronized as well, because both network callbacks and UI calls touch it.
     */
    private final Set<Integer> requestingIds = Collections.synchronizedSet(new HashSet<>());

    public FollowImpl() {
        cacheFilePath = DirManager.getInstance().getExternalFileDir(EExternalFileDir.USER_INFO) + "followee_ids";
    }

    /**
     * Clears both sets and the cache file on the network executor, then runs the followee-ID
     * request synchronously there; its result is not used in this class.
     */
    private void refreshFollowees() {
        AppExecutors.getInstance().networkIO().execute(() -> {
            followedIds.clear();
            requestingIds.clear();
            FileUtils.deleteFile(cacheFilePath);
            AppDepend.Ins.provideDataManager().getUserFolloweeIds().execute();
        });
    }

    private void saveCache() {
        AppExecutors.getInstance().diskIO().execute(() -> {
            String json;
            // Locks the set while Gson iterates it, blocking concurrent add and remove.
            synchronized (followedIds) {
                json = GsonUtils.toJsonString(followedIds);
            }
            if (!StringUtils.isEmpty(json)) {
                FileUtils.saveFile(cacheFilePath, json);
            }
        });
    }

    @Override
    public void addFollow(int suid) {
        // A duplicate add returns false and skips the disk write.
        if (followedIds.add(suid)) {
            saveCache();
        }
    }

    @Override
    public void addRequesting(int suid) {
        requestingIds.add(suid);
    }

    @Override
    public void cancelFollow(int suid) {
        if (followedIds.remove(suid)) {
            saveCache();
        }
    }

    @Override
    public void cancelRequesting(int suid) {
        requestingIds.remove(suid);
    }

    @Override
    public void clear() {
        // Clears on the disk executor, so the sets may still be filled when clear returns; the
        // -1/-1 event asks listeners to refresh all states.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                followedIds.clear();
                requestingIds.clear();
                FileUtils.deleteFile(cacheFilePath);
                sendFollowStateChange(-1, -1);
            }
        });
    }

    @Override
    public void clickAction(Activity activity, int followCallbackId, int attentionSuid, IFollowListener listener) {
        // Passes an empty name and avatar, which only the chat branch for code 102 reads.
        clickAction(activity, followCallbackId, attentionSuid, "", "", listener);
    }

    @Override
    public void init() {
        if (WallpaperLoginUtils.getInstance().isLogin()) {
            loadCache();
        }
    }

    @Override
    public boolean isFollowed(int suid) {
        return followedIds.contains(suid);
    }

    @Override
    public boolean isRequesting(int suid) {
        return requestingIds.contains(suid);
    }

    /**
     * 加载本地缓存关注id，然后请求关注ids
     */
    public void loadCache() {
        // Restores cached IDs without rewriting the file (isSave false), then always issues the
        // server request on the same disk thread.
        AppExecutors.getInstance().diskIO().execute(() -> {
            if (FileUtils.fileExists(cacheFilePath)) {
                File file = new File(cacheFilePath);
                String json = FileUtils.readString(file);
                if (!StringUtils.isEmpty(json)) {
                    List<Integer> result = GsonUtils.jsonToList(json, Integer.class);
                    updateFollow(result, false);
                }
            }
            AppDepend.Ins.provideDataManager().getUserFolloweeIds().execute();
        });
    }

    @Override
    public void request() {
        if (WallpaperLoginUtils.getInstance().isLogin()) {
            refreshFollowees();
        }
    }

    @Override
    public void updateFollow(List<Integer> ids, boolean isSave) {
        if (ids == null) {
            return;
        }
        // Holding the set's lock across clear and addAll means contains, which takes the same
        // monitor, never sees the emptied but not yet refilled set.
        synchronized (followedIds) {
            followedIds.clear();
            followedIds.addAll(ids);
        }
        if (isSave) {
            saveCache();
        }
        sendFollowStateChange(-1, -1);
    }

    private void requestUnfollow(int attentionSuid) {
        // Marked before enqueueing, so clickAction drops repeat taps until a callback clears it.
        addRequesting(attentionSuid);
        AppDepend.Ins.provideDataManager().deleteUserAttention(attentionSuid).enqueue(new HttpCallback<Void>() {
            @Override
            public void onFail(String errMsg, int e) {
                // On failure the ID stays followed and state 3 is posted with the server message,
                // or a default text when it is empty.
                cancelRequesting(attentionSuid);
                sendFollowStateChange(attentionSuid, 3);
                if (StringUtils.isEmpty(errMsg)) {
                    ToastUtils.showShort("取消关注失败");
                } else {
                    ToastUtils.showShort(errMsg);
                }
            }

            @Override
            public void onSuccess(ApiResponse<Void> voidHttpRsp) {
                // The set changes before the requesting mark is cleared, so isFollowed is already
                // false when taps are accepted again.
                cancelFollow(attentionSuid);
                cancelRequesting(attentionSuid);
                sendFollowStateChange(attentionSuid, 2);
                UserData userData = WallpaperLoginUtils.getInstance().getUserData();
                if (userData != null) {
                    UserAttentionList attentionList = WallpaperListManager.getInstance()
                            .getUserAttentionList(1, userData.getSuid(), userData.getUtoken());
                    // The list is fetched with the literal 1 and the current user's suid and
                    // token; loading the cache into an empty list first lets deleteData work on
                    // the stored entries.
                    if (attentionList.getListSize() == 0) { // 列表为空时先读取缓存
                        attentionList.readCache();
                    }
                    attentionList.deleteData(attentionSuid);
                }
                ToastUtils.showShort("已取消关注");
            }
        });
    }

    @Override
    public void clickAction(Activity activity, int followCallbackCode, int attentionSuid, String userName, String avatar, IFollowListener listener) {
        if (CommonUtils.isFastClick()) {
            return;
        }
        if (WallpaperLoginUtils.getInstance().isLogin()) {
            // Non-positive suids are rejected before any state check.
            if (attentionSuid <= 0) {
                ToastUtils.showShort("无法获取用户信息");
                return;
            }
            // Following oneself is refused before any request is made.
            if (WallpaperLoginUtils.getInstance().getUserId() == attentionSuid) {
                ToastUtils.showShort("不能关注自己");
                return;
            }
            if (isRequesting(attentionSuid)) { // 请求中
                return;
            }
            if (isFollowed(attentionSuid)) { // 已关注
                // For a followed user, code 102 opens a chat, 101 asks for unfollow confirmation,
                // and any other code does nothing.
                if (followCallbackCode == 102) {// 点击聊天
                    ChatHelper.getInstance().chatC2C(activity, attentionSuid, userName, avatar);
                } else if (followCallbackCode == 101) {// 点击取消关注
                    DDAlertDialog.OnClickListener clickListener = dialog -> {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onStart();
                        }
                        requestUnfollow(attentionSuid);
                    };
                    DDAlertDialog.Builder builder = new DDAlertDialog.Builder(activity).setMessage("您确定要取消关注吗？")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setLeftButton("取消", null)
                            .setRightButton("确定", clickListener);
                    builder.show();
                }
            } else { // 未关注
                // This listener only has onStart, so callers learn the outcome from the state
                // event.
                if (listener != null) {
                    listener.onStart();
                }
                requestFollow(attentionSuid);
            }
        } else { // 未登录
            if (!ActivityUtils.isDestroy(activity)) {
                UserLoginActivity.start(activity);
            }
        }
    }

    private void requestFollow(int attentionSuid) {
        addRequesting(attentionSuid);
        AppDepend.Ins.provideDataManager().addUserAttention(attentionSuid).enqueue(new HttpCallback<UserAttentionData>() {
            @Override
            public void onFail(String errMsg, int e) {
                // The requesting mark is still cleared and state 3 posted as on any other failure.
                if (e == -4) { // 错误码-4时仍记为已关注
                    addFollow(attentionSuid);
                }
                cancelRequesting(attentionSuid);
                sendFollowStateChange(attentionSuid, 3);
                if (StringUtils.isEmpty(errMsg)) {
                    ToastUtils.showShort("关注失败");
                } else {
                    ToastUtils.showShort(errMsg);
                }
            }

            @Override
            public void onSuccess(ApiResponse<UserAttentionData> httpRsp) {
                addFollow(attentionSuid);
                cancelRequesting(attentionSuid);
                sendFollowStateChange(attentionSuid, 1);
                UserData userData = WallpaperLoginUtils.getInstance().getUserData();
                if (userData != null) {
                    UserAttentionData attentionData = httpRsp.getData();
                    // The returned entry is flagged as a followee before it is added to the
                    // attention list.
                    attentionData.setIs_followee(true);
                    UserAttentionList followeeList = WallpaperListManager.getInstance()
                            .getUserAttentionList(1, userData.getSuid(), userData.getUtoken());
                    if (followeeList.getListSize() == 0) { // 列表为空时先读取缓存
                        followeeList.readCache();
                    }
                    followeeList.addData(httpRsp.getData());
                }
                ToastUtils.showShort("已关注");
            }
        });
    }

    private void sendFollowStateChange(int suid, int followState) {
        // Failures (3) and bulk updates (-1) skip these side effects. Example: a followee count of
        // 5 becomes 6 after a follow and 4 after an unfollow.
        if (1 == followState || 2 == followState) {
            // 关注或取消关注成功时，主页动态列表下次强制刷新，并更新关注数
            UserMessagePostList userMessagePostList = WallpaperListManager.getInstance()
                    .getUserMessagePostList(WallpaperLoginUtils.getInstance().getUserId());
            // A null post list means there is nothing to mark.
            if (userMessagePostList != null) {
                userMessagePostList.setForceOld();
            }
            UserData userData = WallpaperLoginUtils.getInstance().getUserData();
            if (userData != null) {
                UserDataManager.updateUserAttentionCount(1 == followState ?
                        userData.getFollowee_count() + 1 : userData.getFollowee_count() - 1);
            }
        }
        // Posts the suid and state under fixed Bundle keys on the user follow event; -1 for both
        // means the whole set changed.
        Bundle bundle = new Bundle();
        bundle.putInt("key_follow_change_suid", suid);
        bundle.putInt("key_follow_change_state", followState);
        EventManager.getInstance().sendEvent("event_user_follow_state_change", bundle);
    }
}
