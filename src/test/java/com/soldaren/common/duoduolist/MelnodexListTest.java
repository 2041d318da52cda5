/*
 * Exercises MelnodexList paging, failure statuses and caching against an in-memory fake server.
 * NumberList serves total items in pages of three, can be told to fail, counts its requests and
 * records every status its listener reports. JsonCache stores the list as JSON in a file named by
 * the cache key. load starts one retrieval and waits for it to settle, and each test uses a cache
 * key of its own.
 */
package com.soldaren.common.duoduolist;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MelnodexListTest {

    /** 服务器上共 total 条，每页 pageSize 条；fail 为 true 时请求失败 */
    static class NumberList extends MelnodexList<String> {
        final int total;
        final AtomicBoolean fail = new AtomicBoolean(false);
        final AtomicInteger requests = new AtomicInteger();
        final List<Integer> statuses = new ArrayList<>();

        NumberList(String cacheKey, int total) {
            super(1);
            this.total = total;
            setPageSize(3);
            mCache = new JsonCache(cacheKey);
            addListener((list, status) -> statuses.add(status));
        }

        @Override
        protected MyArrayList<String> onRetrieveData(boolean isRefresh) {
            requests.incrementAndGet();
            if (fail.get()) {
                return null;
            }
            // A refresh starts again at 0; loading more continues after the items already held.
            int start = isRefresh ? 0 : mData.size();
            MyArrayList<String> page = new MyArrayList<>();
            for (int i = start; i < Math.min(start + mPageSize, total); i++) {
                page.add("item" + i);
            }
            // With total 7 the pages hold items 0-2 (3 < 7, more), 3-5 (6 < 7, more) and 6 (9 < 7
            // is false, no more).
            page.hasMore = start + mPageSize < total;
            return page;
        }
    }

    static class JsonCache extends MelnodexCache<MyArrayList<String>> {
        JsonCache(String key) {
            super(key);
        }

        @Override
        protected MyArrayList<String> onReadCache() {
            return GsonUtils.jsonToMyList(FileUtils.readString(new File(mCachePath + mCacheKey)), String.class);
        }

        @Override
        protected boolean onWriteCache(MyArrayList<String> data) {
            return FileUtils.saveFile(mCachePath + mCacheKey, GsonUtils.toJsonString(data));
        }
    }

    private static void load(NumberList list) {
        int before = list.statuses.size();
        list.retrieveData();
        // Waits until retrieval has stopped and new statuses have arrived: at least two on a
        // list's first load and at least one on later loads.
        waitFor(() -> !list.isRetrieving() && list.statuses.size() > before + (before == 0 ? 1 : 0));
    }

    @Test
    public void pagesUntilTheServerHasNoMore() {
        NumberList list = new NumberList("paging", 7);
        load(list);
        assertEquals(3, list.getListSize());
        assertTrue(list.hasMoreData());
        load(list);
        load(list);
        assertEquals(7, list.getListSize());
        assertEquals("item6", list.getListData(6));
        assertFalse(list.hasMoreData());
        // 没有更多时不再请求
        list.retrieveData();
        assertFalse(list.isRetrieving());
        assertEquals(3, list.requests.get());
        // 31 开始加载首页，0 首页成功，32 加载更多成功
        assertEquals("[31, 0, 32, 32]", list.statuses.toString());
    }

    @Test
    public void failuresReportFirstPageAndMoreSeparately() {
        NumberList list = new NumberList("failing", 7);
        list.fail.set(true);
        load(list);
        // A failed first load leaves the list empty and reports status 1. A later failed load-more
        // reports 2 and keeps the three items already loaded.
        assertTrue(list.isEmptyList());
        list.fail.set(false);
        load(list);
        list.fail.set(true);
        load(list);
        assertEquals(3, list.getListSize());
        assertEquals("[31, 1, 31, 0, 2]", list.statuses.toString());
    }

    @Test
    public void freshCacheIsUsedAndStaleOrForcedCacheGoesToTheServer() {
        NumberList first = new NumberList("cached", 7);
        load(first);
        // Two pages have been loaded, so the cache written under "cached" holds six items.
        load(first);
        assertEquals(2, first.requests.get());

        // 新的列表对象直接读缓存（含加载更多后的全部数据），不请求服务器
        NumberList second = new NumberList("cached", 7);
        load(second);
        assertEquals(0, second.requests.get());
        assertEquals(6, second.getListSize());

        // 标记过期后重新请求首页
        second.setForceOld();
        // clear empties the list, so the next load starts again from the first page.
        second.clear();
        load(second);
        assertEquals(1, second.requests.get());
        assertEquals(3, second.getListSize());

        // 下拉刷新忽略缓存；服务器失败时保留原数据
        second.fail.set(true);
        // forceRetrieveData asks the server even though a cache exists. With the fake set to fail,
        // the three items stay and the last status is 1, the first-page failure.
        second.forceRetrieveData();
        waitFor(() -> !second.isRetrieving());
        assertEquals(3, second.getListSize());
        assertEquals(Integer.valueOf(1), second.statuses.get(second.statuses.size() - 1));
    }

    @Test
    public void serverFailureFallsBackToTheOldCache() {
        NumberList first = new NumberList("fallback", 7);
        load(first);

        NumberList offline = new NumberList("fallback", 7);
        // The cache written by first is marked old, so this list asks the server. The failure then
        // falls back to that cache, giving three items and the success status 0.
        offline.mCache.setForceOld();
        offline.fail.set(true);
        load(offline);
        assertEquals(1, offline.requests.get());
        assertEquals(3, offline.getListSize());
        assertEquals(Integer.valueOf(0), offline.statuses.get(offline.statuses.size() - 1));
    }
}
