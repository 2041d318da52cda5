/*
 * Handles praise and diss clicks optimistically. The local record changes first and a change event
 * is broadcast, then the server call is queued. On failure, ResultCallback restores the record and
 * broadcasts the opposite event. Records are per TYPE and RES sets of ids, cached in a static map
 * and saved as JSON in SharedPreferences. A click on something already selected cancels it.
 */
package com.soldaren.wallpaper.listeners;

import android.os.Bundle;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.SPUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.manager.CollectManager;
import com.soldaren.wallpaper.model.BaseData;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 赞/踩：本地记下已赞/踩的资源（按 TYPE、RES 分组存在 SharedPreferences），广播
 * event_&lt;res&gt;_add&lt;praise|diss&gt;num（列表据此加减计数），再提交服务端；提交失败时撤回本地记录并反向广播。
 * 已选中时的点击为取消。
 */
public class CommonPraiseAndDissClickListener implements IPraiseAndDissClickListener {
    public static final String KEY_ID = "key_praiseanddiss_id";
    public static final String KEY_CANCEL = "key_praiseanddiss_cancel";
    public static final String KEY_LIST_ID = "key_praiseanddiss_list_id";
    private static final String PREF_PREFIX = "praise_and_diss_";
    /**
     * Lazily filled cache, shared by all instances, from preference key to id set; getRecord and
     * setRecord guard it.
     */
    private static final Map<String, Set<Integer>> records = new HashMap<>();

    /**
     * 是否已赞（或已踩）过该资源
     */
    public static boolean hasPraiseAndDiss(TYPE type, RES res, int id) {
        return getRecord(type, res).contains(id);
    }

    private static String recordKey(TYPE type, RES res) {
        // Locale.US keeps the lowercasing the same on every device locale; PRAISE with PIC gives
        // "praise_and_diss_praise_pic".
        return PREF_PREFIX + type.name().toLowerCase(Locale.US) + "_" + res.name().toLowerCase(Locale.US);
    }

    /**
     * The first access for a key loads the saved JSON; later calls return the same set. The
     * LinkedHashSet drops duplicates and keeps insertion order for saving.
     */
    private static synchronized Set<Integer> getRecord(TYPE type, RES res) {
        String key = recordKey(type, res);
        Set<Integer> ids = records.get(key);
        if (ids == null) {
            ids = new LinkedHashSet<>();
            String json = SPUtils.loadPrefString(BaseApplication.getContext(), key, "");
            if (!StringUtils.isEmpty(json)) {
                List<Integer> saved = GsonUtils.jsonToList(json, Integer.class);
                if (saved != null) {
                    ids.addAll(saved);
                }
            }
            records.put(key, ids);
        }
        return ids;
    }

    private static synchronized void setRecord(TYPE type, RES res, int id, boolean has) {
        Set<Integer> ids = getRecord(type, res);
        // Saves only when the set really changed, rewriting the whole set as JSON.
        boolean changed = has ? ids.add(id) : ids.remove(id);
        if (changed) {
            SPUtils.savePrefString(BaseApplication.getContext(), recordKey(type, res), GsonUtils.toJsonString(ids));
        }
    }

    @Override
    public void onPraiseAndDissClick(TYPE type, RES res, boolean isSelected, BaseData data, int id, int listId, int suid) {
        // The short form turns on collecting, toasts, task logging and the event.
        onPraiseAndDissClick(type, res, isSelected, data, id, listId, suid, true, true, true, true);
    }

    /**
     * 程序内的赞（如收藏时顺带点赞）：不作为任务上报，照常广播
     */
    public void onPraiseAndDissClick(TYPE type, RES res, boolean isSelected, BaseData data, int id, int listId, int suid,
                                     boolean autoCollect, boolean showToast) {
        // Same as the full form with logTask false and sendEvent true.
        onPraiseAndDissClick(type, res, isSelected, data, id, listId, suid, autoCollect, showToast, false, true);
    }

    @Override
    public void onPraiseAndDissClick(final TYPE type, final RES res, boolean isSelected, BaseData data, final int id,
                                     final int listId, int suid, boolean autoCollect, final boolean showToast,
                                     boolean logTask, final boolean sendEvent) {
        if (type == null || res == null || id < 0) {
            return;
        }
        // isSelected is the state before the click, so true means this click cancels.
        final boolean cancel = isSelected;
        // 界面还没刷新时的重复点击：状态已是目标状态，不再计数
        if (hasPraiseAndDiss(type, res, id) != cancel) {
            return;
        }
        // The record is updated before the server answers.
        setRecord(type, res, id, !cancel);
        if (sendEvent) {
            sendChangeEvent(type, res, id, listId, cancel);
        }
        // Collecting happens only when adding, never when cancelling.
        if (!cancel && autoCollect) {
            collect(res, data);
        }

        // Cancels and task clicks use logPraiseAndDissV2. The plain logPraiseAndDiss branch is
        // only reached when adding, so its callback gets cancel false.
        if (logTask || cancel) {
            AppDepend.Ins.provideDataManager().logPraiseAndDissV2(type, res, cancel, id, suid)
                    .enqueue(new ResultCallback<>(type, res, id, listId, cancel, showToast, sendEvent));
        } else {
            AppDepend.Ins.provideDataManager().logPraiseAndDiss(type, res, id, suid)
                    .enqueue(new ResultCallback<>(type, res, id, listId, false, showToast, sendEvent));
        }
    }

    /**
     * 服务端结果：成功时按需提示；失败时撤回本地记录，并反向广播让列表把计数改回去
     */
    private static class ResultCallback<T> implements HttpCallback<T> {
        private final TYPE type;
        private final RES res;
        private final int id;
        private final int listId;
        private final boolean cancel;
        private final boolean showToast;
        private final boolean sendEvent;

        ResultCallback(TYPE type, RES res, int id, int listId, boolean cancel, boolean showToast, boolean sendEvent) {
            this.type = type;
            this.res = res;
            this.id = id;
            this.listId = listId;
            this.cancel = cancel;
            this.showToast = showToast;
            this.sendEvent = sendEvent;
        }

        @Override
        public void onSuccess(ApiResponse<T> response) {
            if (showToast) {
                // Success toast text follows the original action: cancel, praise or diss.
                ToastUtils.showShort(cancel ? "已取消" : (type == TYPE.PRAISE ? "点赞成功" : "已踩"));
            }
        }

        @Override
        public void onFail(String msg, int code) {
            // Passing cancel puts the id back into the set if the click was a cancel, and removes
            // it if the click was an add.
            setRecord(type, res, id, cancel);
            if (sendEvent) {
                // The inverted flag tells listeners to undo the earlier count change.
                sendChangeEvent(type, res, id, listId, !cancel);
            }
            if (showToast) {
                ToastUtils.showShort(StringUtils.isEmpty(msg) ? "操作失败，请稍后重试" : msg);
            }
        }
    }

    private static void collect(RES res, BaseData data) {
        if (data == null) {
            return;
        }
        // POST and COMMENT have no collection here, so they fall through without collecting.
        switch (res) {
            case PIC:
                CollectManager.PIC.add(data, true);
                break;
            case VIDEO:
                CollectManager.VIDEO.add(data, true);
                break;
            case ALBUM:
                CollectManager.ALBUM.add(data, true);
                break;
            default:
                break;
        }
    }

    private static void sendChangeEvent(TYPE type, RES res, int id, int listId, boolean cancel) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, id);
        bundle.putInt(KEY_LIST_ID, listId);
        bundle.putBoolean(KEY_CANCEL, cancel);
        // RES.VIDEO with PRAISE gives "event_video_addpraisenum".
        String event = "event_" + res.name().toLowerCase(Locale.US) + "_add"
                + (type == TYPE.PRAISE ? "praise" : "diss") + "num";
        EventManager.getInstance().sendEvent(event, bundle);
    }
}
