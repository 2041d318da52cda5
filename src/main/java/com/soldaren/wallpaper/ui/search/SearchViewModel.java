/*
 * Holds the current search keyword and source in a ViewModel, so they outlive configuration
 * changes for the result tabs that read them.
 */
package com.soldaren.wallpaper.ui.search;

import android.arch.lifecycle.ViewModel;

/**
 * 当前搜索的关键词和来源，结果页的各个tab在创建时读取
 */
public class SearchViewModel extends ViewModel {
    public String keyword;
    public String searchFrom = SearchActivity.SEARCH_FROM_USER_INPUT;
    /**
     * 点击热词时置为true，下一次搜索记为热词搜索后复位
     */
    public boolean fromHotKeyword = false;

    /**
     * Clears the keyword and restores the default user-input source.
     */
    public void reset() {
        keyword = null;
        searchFrom = SearchActivity.SEARCH_FROM_USER_INPUT;
    }
}
