/*
 * Singleton local copy of the current IM user's blacklist, held as an ordered map from IM ID to
 * display name. sync replaces the copy with the list from V2TIMManager's friendship manager.
 * setBlack asks IM to add or remove one ID and changes the copy only when IM reports success.
 * Reads use the copy alone and never call IM.
 */
package com.soldaren.component.chat;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 私信黑名单：IM 中当前用户的黑名单在本地的副本，登录后同步，加入、移除时随 IM 结果更新
 */
public class BlackManager {
    private static final BlackManager INSTANCE = new BlackManager();

    /**
     * IM ID → 昵称（没有昵称时为 ID）
     */
    private final Map<String, String> blackIds = new LinkedHashMap<>();

    private BlackManager() {
    }

    public static BlackManager getInstance() {
        return INSTANCE;
    }

    public boolean isAddedBlack(String timId) {
        return timId != null && blackIds.containsKey(timId);
    }

    public List<String> getBlackList() {
        // Returns a new list, so callers can change it without touching the map.
        return new ArrayList<>(blackIds.keySet());
    }

    public String getName(String timId) {
        // Null for any ID not in the blacklist.
        return blackIds.get(timId);
    }

    /**
     * 从 IM 取回当前用户的黑名单
     */
    public void sync(final Runnable done) {
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> list) {
                // Cleared only on success, so a failed sync keeps the previous copy; done runs in
                // both cases.
                blackIds.clear();
                for (V2TIMUserFullInfo info : list) {
                    // An empty nickname falls back to the user ID, so getName has text for every
                    // synced entry.
                    blackIds.put(info.getUserID(), TextUtils.isEmpty(info.getNickName()) ? info.getUserID() : info.getNickName());
                }
                if (done != null) {
                    done.run();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    /**
     * black 为 true 时加入黑名单，否则移出
     */
    public void setBlack(final String timId, final boolean black, V2TIMCallback callback) {
        V2TIMCallback update = new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (black) {
                    // A newly added ID stores the ID itself as its name until the next sync
                    // fetches the nickname.
                    blackIds.put(timId, timId);
                } else {
                    blackIds.remove(timId);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                // On failure the copy is left unchanged and the error is passed through.
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        };
        List<String> ids = Collections.singletonList(timId);
        if (black) {
            V2TIMManager.getFriendshipManager().addToBlackList(ids, update);
        } else {
            V2TIMManager.getFriendshipManager().deleteFromBlackList(ids, update);
        }
    }

    /**
     * Package-private; empties the copy without calling IM.
     */
    void clear() {
        blackIds.clear();
    }
}
