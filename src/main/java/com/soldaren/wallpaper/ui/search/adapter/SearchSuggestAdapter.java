/*
 * Binds suggestion strings, colouring in the theme colour the first case-insensitive occurrence of
 * the current input. The input is read at bind time, so the list must be rebound after
 * setSearchInput for the highlight to change.
 */
package com.soldaren.wallpaper.ui.search.adapter;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.R;

import java.util.List;
import java.util.Locale;

/**
 * 搜索联想词列表，联想词中与输入相同的部分高亮
 */
public class SearchSuggestAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private String searchInput = "";

    public SearchSuggestAdapter(List<String> data) {
        super(R.layout.wallpaperdd_item_search_suggest, data);
    }

    public void setSearchInput(String searchInput) {
        // null is stored as "", which turns highlighting off.
        this.searchInput = searchInput == null ? "" : searchInput;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        String text = item == null ? "" : item;
        SpannableString span = new SpannableString(text);
        if (!StringUtils.isEmpty(searchInput)) {
            // Both strings are lowercased with the default locale. For example, input "Cat" in
            // "black cat" gives start 6, so characters 6 to 9 are coloured.
            int start = text.toLowerCase(Locale.getDefault()).indexOf(searchInput.toLowerCase(Locale.getDefault()));
            if (start >= 0) {
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(BaseApplication.getContext(), R.color.wallpaperdd_theme_color)),
                        start, start + searchInput.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        helper.setText(R.id.suggest_tv, span);
    }
}
