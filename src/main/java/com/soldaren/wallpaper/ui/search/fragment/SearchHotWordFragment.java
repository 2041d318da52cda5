/*
 * Shows a single-page, numbered list of search hot words and hands a tapped word to a listener the
 * host registers. When the list base asks for data, HotWordList calls execute() on the hot-keyword
 * request, reads the words out of the JSON body and marks the result as having no further pages.
 * HotWordAdapter renders each word with its one-based rank. Refresh is enabled and load-more is
 * disabled, so a pull to refresh reruns the whole fetch and replaces the single page.
 */
package com.soldaren.wallpaper.ui.search.fragment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 搜索页的热词榜，点击热词直接搜索
 */
public class SearchHotWordFragment extends BaseListFragment<SearchHotWordFragment.HotWordList, SearchHotWordFragment.HotWordAdapter> {
    /**
     * Receives the tapped keyword; it stays null until the host calls setOnHotWordClickListener,
     * and until then taps do nothing beyond the base class handling.
     */
    private OnHotWordClickListener hotWordClickListener;

    public static SearchHotWordFragment newInstance() {
        return new SearchHotWordFragment();
    }

    public void setOnHotWordClickListener(OnHotWordClickListener listener) {
        this.hotWordClickListener = listener;
    }

    @Override
    protected HotWordList getList() {
        return new HotWordList();
    }

    @Override
    protected HotWordAdapter getAdapter() {
        return new HotWordAdapter(mActivity, mList);
    }

    @Override
    protected IAdapterNativeAd getAdapterNativeAd() {
        return null;
    }

    @Override
    protected boolean isCanRefresh() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return false;
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        // The list may be null before getList has supplied it; null or empty words are filtered
        // out below, so the listener never receives one.
        String keyword = mList == null ? null : mList.getListData(position);
        if (hotWordClickListener != null && !StringUtils.isEmpty(keyword)) {
            hotWordClickListener.onHotWordClick(keyword);
        }
    }

    public interface OnHotWordClickListener {
        void onHotWordClick(String keyword);
    }

    /**
     * 热词只有一页
     */
    static class HotWordList extends MelnodexList<String> {
        HotWordList() {
            super(0);
        }

        @Override
        protected MyArrayList<String> onRetrieveData(boolean isRefresh) {
            // A failed response or a missing body returns null rather than an empty list, which
            // keeps a failed fetch apart from a successful one with no words.
            ApiResponse<byte[]> response = AppDepend.Ins.provideDataManager().getHotKeyword().execute();
            if (!response.isSucceed() || response.getData() == null) {
                return null;
            }
            try {
                // Expects a JSON object whose "data" field is an array of words; if "data" is
                // missing or is not an array, array is null and the loop condition yields an empty
                // list instead of throwing.
                JSONArray array = new JSONObject(new String(response.getData(), StandardCharsets.UTF_8)).optJSONArray("data");
                MyArrayList<String> words = new MyArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    Object item = array.get(i);
                    // Object entries use "name" and fall back to "key_word" when "name" is absent;
                    // any other entry is turned into a string, so the number 42 becomes "42".
                    // Empty results are dropped below.
                    String word = item instanceof JSONObject ? ((JSONObject) item).optString("name",
                            ((JSONObject) item).optString("key_word")) : String.valueOf(item);
                    if (!StringUtils.isEmpty(word)) {
                        words.add(word);
                    }
                }
                // Hot words come as one page, so no further page is signalled.
                words.hasMore = false;
                return words;
            } catch (Exception e) {
                return null;
            }
        }
    }

    static class HotWordAdapter extends CommonAdapter<String> {
        HotWordAdapter(Activity activity, HotWordList list) {
            super(activity, list, R.layout.wallpaperdd_item_search_hot_word);
        }

        @Override
        protected void convert(ViewHolder holder, String data, int position) {
            // Rank is one-based, so position 0 shows "1" and position 2 shows "3".
            holder.setText(R.id.rank_tv, String.valueOf(position + 1));
            // 前三名高亮
            holder.setSelected(R.id.rank_tv, position < 3);
            holder.setText(R.id.word_tv, data);
        }
    }
}
