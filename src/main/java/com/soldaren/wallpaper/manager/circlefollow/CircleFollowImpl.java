/*
 * Tracks which circles the logged-in user follows. It keeps the IDs in memory, mirrors them to a
 * JSON file and broadcasts each change as an event. clickAction is the UI entry point: it checks
 * login and debounces taps, then starts a follow request directly or an unfollow request after a
 * confirm dialog. Each request marks its ID in requestingIds until the callback returns, then
 * updates followedIds, which saveCache writes out on the disk executor. The event carries state 1
 * for followed, 2 for unfollowed and 3 for a failure, or ID -1 with state -1 when the whole set
 * was replaced or cleared.
 */
package com.soldaren.wallpaper.manager.circlefollow;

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
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CircleFollowImpl implements IFollowAgent {
    /**
     * Synchronized wrapper, so network callbacks, disk tasks and UI calls can add, remove and
     * query at the same time; iterating it, as Gson does when serializing, still needs the set's
     * own lock.
     */
    private final Set<Integer> followedIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * IDs with a follow or unfollow call in flight; clickAction ignores taps on these until the
     * callback removes the mark.
     */
    private final Set<Integer> requestingIds = new HashSet<>();

    /** Taken on each use: the directory depends on whether storage is mounted at the time. */
    private static String cacheFilePath() {
        return DirManager.getInstance().getExternalFileDir(EExternalFileDir.USER_INFO) + "follow_circle_ids";
    }

    /**
     * Discards both sets and the cache file on the network executor, then runs the ID request
     * synchronously on that same thread; its result is not used in this class.
     */
    private void refreshFollowCircles() {
        AppExecutors.getInstance().networkIO().execute(() -> {
            followedIds.clear();
            requestingIds.clear();
            FileUtils.deleteFile(cacheFilePath());
            AppDepend.Ins.provideDataManager().followCirclesTagIds().execute();
        });
    }

    /**
     * Serializes followedIds to JSON and writes it on the disk executor, so callers on the main
     * thread never wait on file I/O.
     */
    private void saveCache() {
        AppExecutors.getInstance().diskIO().execute(() -> {
            String json;
            // Holding the set's own monitor blocks add and remove through the wrapper while Gson
            // iterates it.
            synchronized (followedIds) {
                json = GsonUtils.toJsonString(followedIds);
            }
            // When serialization yields nothing, the write is skipped and any earlier file stays
            // as it was.
            if (!StringUtils.isEmpty(json)) {
                FileUtils.saveFile(cacheFilePath(), json);
            }
        });
    }

    @Override
    public void addFollow(int circleId) {
        // Set.add returns false for a duplicate, so re-adding a followed ID skips the disk write.
        if (followedIds.add(circleId)) {
            saveCache();
        }
    }

    @Override
    public void addFollow(List<Integer> circleIds) {
        if (circleIds == null) {
            return;
        }
        // Unlike the single-ID overload, this saves even when every ID was already present.
        followedIds.addAll(circleIds);
        saveCache();
    }

    @Override
    public void addRequesting(int circleId) {
        requestingIds.add(circleId);
    }

    @Override
    public void cancelFollow(int circleId) {
        // Only an actual removal triggers a save; an unknown ID is a no-op.
        if (followedIds.remove(circleId)) {
            saveCache();
        }
    }

    @Override
    public void cancelRequesting(int circleId) {
        requestingIds.remove(circleId);
    }

    @Override
    public void clear() {
        // Runs on the disk executor, so the sets may still be filled when clear returns; the -1/-1
        // event tells listeners to re-read every state.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                followedIds.clear();
                requestingIds.clear();
                FileUtils.deleteFile(cacheFilePath());
                sendFollowStateChange(-1, -1);
            }
        });
    }

    @Override
    public void clickAction(Activity activity, int followCallbackId, int circleId, IFollowListener listener) {
        // Rapid repeat taps return before any state check or request.
        if (CommonUtils.isFastClick()) {
            return;
        }
        if (WallpaperLoginUtils.getInstance().isLogin()) {
            // Non-positive IDs are rejected with a toast before anything is marked as requesting.
            if (circleId <= 0) {
                ToastUtils.showShort("无法获取圈子信息");
                return;
            }
            // A tap while this circle's request is pending is dropped, so clickAction starts at
            // most one request per ID.
            if (isRequesting(circleId)) {
                return;
            }
            if (isFollowed(circleId)) { // 已关注
                // Only callback id 101 acts on an already followed circle, by asking for
                // confirmation; onStart fires only once the user confirms, and any other id does
                // nothing.
                if (followCallbackId == 101) {
                    DDAlertDialog.OnClickListener clickListener = dialog -> {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onStart();
                        }
                        requestCancelFollow(circleId, true, listener);
                    };
                    DDAlertDialog.Builder builder = new DDAlertDialog.Builder(activity).setMessage("您确定要取消关注吗？")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setLeftButton("取消", null)
                            .setRightButton("确定", clickListener);
                    builder.show();
                }
            } else { // 未关注
                // onStart is called before the request is enqueued; onFinish comes from the
                // request's callback.
                if (listener != null) {
                    listener.onStart();
                }
                requestFollow(circleId, listener);
            }
        } else { // 未登录
            // Without a login the user is sent to the login screen, unless the activity is already
            // destroyed.
            if (!ActivityUtils.isDestroy(activity)) {
                UserLoginActivity.start(activity);
            }
        }
    }

    @Override
    public void init() {
        if (WallpaperLoginUtils.getInstance().isLogin()) {
            loadCache();
        }
    }

    @Override
    public boolean isFollowed(int circleId) {
        return followedIds.contains(circleId);
    }

    @Override
    public boolean isRequesting(int circleId) {
        return requestingIds.contains(circleId);
    }

    /**
     * 加载本地缓存关注圈子ids，然后请求关注圈子ids
     */
    public void loadCache() {
        // Reads the cached IDs on the disk executor and passes them to updateFollow with false,
        // because they came from the file and need no rewrite; that call still posts the -1 event.
        // The server request runs afterwards whether or not a cache existed.
        AppExecutors.getInstance().diskIO().execute(() -> {
            if (FileUtils.fileExists(cacheFilePath())) {
                File file = new File(cacheFilePath());
                String json = FileUtils.readString(file);
                if (!StringUtils.isEmpty(json)) {
                    List<Integer> result = GsonUtils.jsonToList(json, Integer.class);
                    updateFollow(result, false);
                }
            }
            AppDepend.Ins.provideDataManager().followCirclesTagIds().execute();
        });
    }

    @Override
    public void request() {
        if (WallpaperLoginUtils.getInstance().isLogin()) {
            refreshFollowCircles();
        }
    }

    @Override
    public void requestCancelFollow(int circleId, boolean isToast, IFollowListener listener) {
        // Marked before enqueueing, so a second tap during the call is ignored by clickAction.
        addRequesting(circleId);
        AppDepend.Ins.provideDataManager().followCirclesTag(circleId, false).enqueue(new HttpCallback<Void>() {
            @Override
            public void onFail(String errMsg, int e) {
                // On failure followedIds is left unchanged and state 3 is posted; a toast appears
                // only when isToast is true.
                cancelRequesting(circleId);
                sendFollowStateChange(circleId, 3);
                if (isToast) {
                    if (StringUtils.isEmpty(errMsg)) {
                        ToastUtils.showShort("关注失败");
                    } else {
                        ToastUtils.showShort(errMsg);
                    }
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onSuccess(ApiResponse<Void> hrVoid) {
                // followedIds changes before the requesting mark is cleared, so once isRequesting
                // turns false, isFollowed already shows the new state; the state-2 event follows
                // both.
                cancelFollow(circleId);
                cancelRequesting(circleId);
                sendFollowStateChange(circleId, 2);
                if (isToast) {
                    ToastUtils.showShort("已取消关注");
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    @Override
    public void updateFollow(int circleId, boolean isFollowed) {
        // Saves on every call, even when the set did not change, for example when adding an ID
        // that is already present.
        if (isFollowed) {
            followedIds.add(circleId);
        } else {
            followedIds.remove(circleId);
        }
        saveCache();
    }

    @Override
    public void updateFollow(List<Integer> circleIds, boolean isSave) {
        if (circleIds == null) {
            return;
        }
        // Replaces the whole set, so an empty list leaves no circle followed, while null is
        // ignored.
        followedIds.clear();
        followedIds.addAll(circleIds);
        if (isSave) {
            saveCache();
        }
        sendFollowStateChange(-1, -1);
    }

    /**
     * Same flow as requestCancelFollow, but it always shows a toast, adds the ID on success and
     * posts state 1.
     */
    private void requestFollow(int circleId, IFollowListener listener) {
        addRequesting(circleId);
        AppDepend.Ins.provideDataManager().followCirclesTag(circleId, true).enqueue(new HttpCallback<Void>() {
            @Override
            public void onFail(String errMsg, int e) {
                cancelRequesting(circleId);
                sendFollowStateChange(circleId, 3);
                if (StringUtils.isEmpty(errMsg)) {
                    ToastUtils.showShort("关注失败");
                } else {
                    ToastUtils.showShort(errMsg);
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onSuccess(ApiResponse<Void> hrVoid) {
                addFollow(circleId);
                cancelRequesting(circleId);
                sendFollowStateChange(circleId, 1);
                ToastUtils.showShort("已关注");
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    /**
     * Posts the ID and state under fixed Bundle keys on the circle follow event; -1 for both means
     * the whole set changed.
     */
    private void sendFollowStateChange(int circleId, int state) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_follow_change_circle_id", circleId);
        bundle.putInt("key_follow_change_state", state);
        EventManager.getInstance().sendEvent("event_circles_follow_state_change", bundle);
    }
}
