/*
 * Deduplicates violation reports for each report type, keeping the reported ids as a JSON list in
 * shared preferences. Each call loads the set, adds the id, saves the set and then sends the
 * report. A repeated id is dropped before anything is written or sent.
 */
package com.soldaren.wallpaper.controller;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.SPUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.kernel.AppDepend;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 举报违规内容。每种举报（illegal 图片/视频、illegal_post 帖子、illegal_cmt 评论）记下已举报的 id，
 * 同一资源只上报一次。
 */
public class ReportIllegalController {
    /**
     * Each report type gets its own key; for example, type "illegal_post" uses
     * "reported_ids_illegal_post".
     */
    private static final String PREF_PREFIX = "reported_ids_";

    private ReportIllegalController() {
    }

    /**
     * @param type   举报类型
     * @param id     资源 id
     * @param reason 原因：0 色情、1 政治、2 低俗、3 垃圾广告
     * @return 本次是否上报；之前已举报过时返回 false
     */
    public static synchronized boolean reportIllegal(String type, int id, int reason) {
        // The method is synchronized, so two calls cannot both read the old set and lose one of
        // their ids.
        String key = PREF_PREFIX + type;
        // A set, so ids already saved more than once still count once.
        Set<Integer> reported = new HashSet<>();
        String json = SPUtils.loadPrefString(BaseApplication.getContext(), key, "");
        if (!StringUtils.isEmpty(json)) {
            // A null parse result leaves the set empty.
            List<Integer> saved = GsonUtils.jsonToList(json, Integer.class);
            if (saved != null) {
                reported.addAll(saved);
            }
        }
        // Example: if 42 is already in the set, add returns false and nothing is saved or sent.
        if (!reported.add(id)) {
            return false;
        }
        // Saved before sending, so the id stays recorded even if the request fails.
        SPUtils.savePrefString(BaseApplication.getContext(), key, GsonUtils.toJsonString(reported));
        // Enqueued with a null callback; the result is not checked here.
        AppDepend.Ins.provideDataManager().reportIllegal(type, id, reason).enqueue(null);
        return true;
    }
}
