/*
 * Paged list base: subclasses fetch one page on a worker thread, while this class keeps the items,
 * drives first-page and load-more requests, uses MelnodexCache and reports status on the main
 * thread. Each request runs on the network executor and posts its result to the main thread, where
 * a request sequence number decides whether it still applies; only then are mData and the loading
 * flags changed. A first page tries a fresh cache, then the network (writing the cache), then a
 * stale cache unless forced; load-more appends and rewrites the cache on the disk executor.
 */
package com.soldaren.common.duoduolist;

import android.os.Looper;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.ui.adapter.AdapterData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 分页列表基类：子类在工作线程里取一页数据（{@link #onRetrieveData}），这里负责
 * 首页/加载更多、文件缓存和状态通知。状态码见 {@link IMelnodexListListener}，监听都在主线程回调。
 * <p>
 * 首次加载：缓存未过期时直接用缓存；否则请求网络，成功后写缓存，失败时退回到旧缓存。
 * 加载更多：请求下一页追加到末尾，并重写缓存。
 */
public abstract class MelnodexList<T> implements AdapterData<T> {
    private static final String TAG = "MelnodexList";

    protected final int mListId;
    /**
     * Changed by request results only on the main thread; its hasMore says whether another page
     * can be fetched.
     */
    protected MyArrayList<T> mData = new MyArrayList<>();
    protected MelnodexCache<MyArrayList<T>> mCache;
    protected int mPageSize = 30;

    private final List<IMelnodexListListener> mListeners = new CopyOnWriteArrayList<>();
    private IMelnodexListListener mListener;

    /**
     * mRetrieving keeps retrieveData from overlapping loads; mForceRetrieving only blocks a second
     * refresh, so a refresh may start while a normal load runs.
     */
    private volatile boolean mRetrieving = false;
    private volatile boolean mForceRetrieving = false;
    /** 每次开始新的首页加载或清空时加一，旧请求的结果被丢弃 */
    private int mRequestSeq = 0;

    public MelnodexList(int listId) {
        mListId = listId;
    }

    /**
     * 在工作线程里取一页数据
     *
     * @param isRefresh true 取第一页，false 取当前数据之后的一页
     * @return 这一页的数据（hasMore 表示后面是否还有），失败返回 null
     */
    protected abstract MyArrayList<T> onRetrieveData(boolean isRefresh);

    public int getListID() {
        return mListId;
    }

    @Override
    public int getListSize() {
        return mData.size();
    }

    @Override
    public T getListData(int position) {
        if (position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    public MyArrayList<T> getData() {
        return mData;
    }

    public boolean isEmptyList() {
        return mData.isEmpty();
    }

    public boolean hasMoreData() {
        return mData.hasMore;
    }

    public boolean isRetrieving() {
        return mRetrieving;
    }

    public boolean isForceRetrieving() {
        return mForceRetrieving;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public int getPageSize() {
        return mPageSize;
    }

    /**
     * 没有数据时加载首页（可用缓存），有数据且还有更多时加载下一页；正在加载时忽略
     */
    public void retrieveData() {
        // Empty data loads the first page, which may come from cache; data with hasMore loads the
        // next page; otherwise nothing happens and no listener fires.
        if (mRetrieving) {
            return;
        }
        if (mData.isEmpty()) {
            retrieveFirstPage(false);
        } else if (hasMoreData()) {
            retrieveMoreData();
        }
    }

    /**
     * 忽略缓存重新请求首页（下拉刷新），会替代正在进行的加载
     */
    public void forceRetrieveData() {
        if (mForceRetrieving) {
            return;
        }
        retrieveFirstPage(true);
    }

    private void retrieveFirstPage(final boolean force) {
        // Bumping the sequence discards any older first-page or load-more result: a normal load
        // captures 4, a refresh then captures 5, and when the seq-4 result arrives 4 != 5, so it
        // is dropped.
        final int seq = ++mRequestSeq;
        mRetrieving = true;
        mForceRetrieving = force;
        dispatchListener(IMelnodexListListener.MSG_FIRST_LOADING);
        AppExecutors.getInstance().networkIO().execute(() -> {
            MyArrayList<T> data = null;
            boolean fromCache = false;
            // Forced loads skip the cache here and in the stale fallback below, but a network
            // result is still written.
            if (!force && mCache != null && !mCache.isOld()) {
                data = readCacheSafely();
                fromCache = data != null;
            }
            if (data == null) {
                data = retrieveSafely(true);
                if (data != null && mCache != null) {
                    // This write runs on the worker before the sequence check, so it happens even
                    // for a result that is later dropped.
                    mCache.writeCache(data);
                }
            }
            if (data == null && !force && mCache != null) {
                // 网络失败时使用过期的缓存
                data = readCacheSafely();
                fromCache = data != null;
            }
            final MyArrayList<T> result = data;
            DDLog.d(TAG, "list " + mListId + " first page " + (result == null ? "failed" : result.size() + (fromCache ? " from cache" : "")));
            AppExecutors.getInstance().mainThread().execute(() -> {
                // Only the latest request applies; a dropped result leaves the flags as the newer
                // request set them.
                if (seq != mRequestSeq) {
                    return;
                }
                mRetrieving = false;
                mForceRetrieving = false;
                if (result == null) {
                    dispatchListener(IMelnodexListListener.MSG_FIRST_FAILED);
                } else {
                    mData.clear();
                    mData.addAll(result);
                    mData.hasMore = result.hasMore;
                    dispatchListener(IMelnodexListListener.MSG_FIRST_SUCCESS);
                }
            });
        });
    }

    private void retrieveMoreData() {
        // Load-more keeps the current sequence instead of bumping it, so a refresh or clear
        // started meanwhile wins and this page is thrown away.
        final int seq = mRequestSeq;
        mRetrieving = true;
        AppExecutors.getInstance().networkIO().execute(() -> {
            final MyArrayList<T> page = retrieveSafely(false);
            AppExecutors.getInstance().mainThread().execute(() -> {
                if (seq != mRequestSeq) {
                    return;
                }
                mRetrieving = false;
                if (page == null) {
                    dispatchListener(IMelnodexListListener.MSG_MORE_FAILED);
                } else {
                    mData.addAll(page);
                    // The latest page's hasMore decides whether retrieveData fetches again.
                    mData.hasMore = page.hasMore;
                    // The cache is rewritten with all pages so far, so a later cached first load
                    // brings them all back.
                    writeCacheAsync();
                    dispatchListener(IMelnodexListListener.MSG_MORE_SUCCESS);
                }
            });
        });
    }

    private MyArrayList<T> retrieveSafely(boolean isRefresh) {
        try {
            // Exceptions become null, which callers treat as a failed request.
            return onRetrieveData(isRefresh);
        } catch (Exception e) {
            DDLog.e(TAG, "retrieve list " + mListId + " failed: " + e.getMessage());
            return null;
        }
    }

    private MyArrayList<T> readCacheSafely() {
        try {
            MyArrayList<T> data = mCache.readCache();
            // An empty cached list counts as no cache, so a first load falls through to the
            // network.
            return data == null || data.isEmpty() ? null : data;
        } catch (Exception e) {
            return null;
        }
    }

    private void writeCacheAsync() {
        if (mCache == null) {
            return;
        }
        // A copy is written so the disk thread does not see later main-thread changes to mData.
        final MyArrayList<T> copy = new MyArrayList<>(mData);
        copy.hasMore = mData.hasMore;
        AppExecutors.getInstance().diskIO().execute(() -> mCache.writeCache(copy));
    }

    /**
     * 同步读取缓存替换当前数据，不通知监听
     *
     * @return 是否读到了数据
     */
    public boolean readCache() {
        if (mCache == null) {
            return false;
        }
        // Reads on the caller's thread and ignores the cache's age and forced-stale flag.
        MyArrayList<T> data = readCacheSafely();
        if (data == null) {
            return false;
        }
        mData.clear();
        mData.addAll(data);
        mData.hasMore = data.hasMore;
        return true;
    }

    /**
     * 同步把当前数据写入缓存
     */
    public boolean writeCache() {
        if (mCache == null) {
            return false;
        }
        MyArrayList<T> copy = new MyArrayList<>(mData);
        copy.hasMore = mData.hasMore;
        return mCache.writeCache(copy);
    }

    /**
     * 标记缓存过期，下次首页加载走网络
     */
    public void setForceOld() {
        if (mCache != null) {
            mCache.setForceOld();
        }
    }

    /**
     * 清空数据并丢弃进行中的请求，之后 retrieveData 重新加载首页
     */
    public void clear() {
        // Results of requests already running are dropped by the new sequence; hasMore goes back
        // to true as for a new list.
        mRequestSeq++;
        mRetrieving = false;
        mForceRetrieving = false;
        mData.clear();
        mData.hasMore = true;
    }

    public void addListener(IMelnodexListListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(IMelnodexListListener listener) {
        mListeners.remove(listener);
        // The single listener is dropped too when it is the same object.
        if (mListener == listener) {
            mListener = null;
        }
    }

    /**
     * 设置唯一的一个额外监听，替换上次设置的，不影响 addListener 加入的监听
     */
    public void setListener(IMelnodexListListener listener) {
        mListener = listener;
    }

    /**
     * 在主线程通知所有监听
     */
    protected void dispatchListener(final int status) {
        // Off the main thread the call reposts itself, so listeners only run on the main thread,
        // later rather than inline.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppExecutors.getInstance().mainThread().execute(() -> dispatchListener(status));
            return;
        }
        for (IMelnodexListListener listener : mListeners) {
            listener.onListUpdate(this, status);
        }
        // Read once into a local so a concurrent setListener cannot null it between the check and
        // the call.
        IMelnodexListListener single = mListener;
        if (single != null) {
            single.onListUpdate(this, status);
        }
    }
}
