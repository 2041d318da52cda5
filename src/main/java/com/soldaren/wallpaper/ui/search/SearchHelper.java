/*
 * Static helpers around the search box. Search history is stored as a single JSON text in the data
 * manager; it is read back as a list of strings and written from a copied list. A few exact
 * keywords open debug activities instead of searching, but only when the signed-in user is an
 * admin.
 */
package com.soldaren.wallpaper.ui.search;

import android.app.Activity;

import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.test.AdTestActivity;
import com.soldaren.wallpaper.test.ChatManagerActivity;
import com.soldaren.wallpaper.test.MetadataActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史的读写，以及在搜索框输入的内部指令
 */
public class SearchHelper {
    /**
     * The trimmed keyword is compared to these case-sensitively and must match one exactly.
     */
    private static final String CMD_AD_TEST = "*#06#ad";
    private static final String CMD_CHAT_MANAGER = "*#06#chat";
    private static final String CMD_METADATA = "*#06#metadata";

    private SearchHelper() {
    }

    public static List<String> getSearchHistoryList() {
        List<String> list = GsonUtils.jsonToList(AppDepend.Ins.provideDataManager().getSearchHistoryText(), String.class);
        // Missing or unparsable history yields a fresh empty ArrayList, so callers can add to the
        // result without a null check.
        return list == null ? new ArrayList<>() : list;
    }

    public static void saveSearchHistory(List<String> historyList) {
        AppDepend.Ins.provideDataManager().setSearchHistoryText(
                GsonUtils.toJsonString(historyList == null ? new ArrayList<String>() : new ArrayList<>(historyList)));
    }

    /**
     * 管理员输入的内部指令打开对应的调试页面
     *
     * @return true 表示关键词已作为指令处理，不再搜索
     */
    public static boolean tryExecuteAgreement(Activity activity, String keyword) {
        // Returns false for a null activity, an empty keyword or a non-admin user, and the caller
        // then searches normally.
        if (activity == null || StringUtils.isEmpty(keyword) || !WallpaperLoginUtils.getInstance().isAdmin()) {
            return false;
        }
        // Trimming lets surrounding spaces still match; any other difference falls through to
        // default and returns false.
        switch (keyword.trim()) {
            case CMD_AD_TEST:
                AdTestActivity.start(activity);
                return true;
            case CMD_CHAT_MANAGER:
                ChatManagerActivity.start(activity);
                return true;
            case CMD_METADATA:
                MetadataActivity.start(activity);
                return true;
            default:
                return false;
        }
    }
}
