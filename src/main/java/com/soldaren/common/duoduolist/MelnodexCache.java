/*
 * File-backed cache for one list at dir + key: subclasses do the actual reading and writing, while
 * this class decides whether the file counts as stale. Staleness comes from the file's
 * modification time against a validity window, or from a flag set by setForceOld and cleared only
 * by a successful write.
 */
package com.soldaren.common.duoduolist;

import com.soldaren.common.BaseApplication;

import java.io.File;

/**
 * 列表的文件缓存：子类负责读写格式（onReadCache/onWriteCache），这里管理路径和过期。
 * 文件超过有效期或被 setForceOld 标记后视为过期，列表会重新请求网络。
 */
public abstract class MelnodexCache<T> {
    /** 默认有效期：1小时 */
    public static final long DEFAULT_VALID_TIME = 60 * 60 * 1000L;

    protected String mCachePath;
    protected String mCacheKey;
    private long mValidTime = DEFAULT_VALID_TIME;
    private volatile boolean mForceOld = false;

    /**
     * 使用默认的缓存目录（应用缓存目录下的 list/）
     */
    public MelnodexCache(String key) {
        this(BaseApplication.getContext().getCacheDir().getPath() + File.separator + "list" + File.separator, key);
    }

    public MelnodexCache(String dir, String key) {
        // Adds a missing separator, so dir "/a/b" with key "k" gives the file "/a/b/k".
        if (dir != null && !dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        mCachePath = dir;
        mCacheKey = key;
    }

    protected abstract T onReadCache();

    protected abstract boolean onWriteCache(T data);

    /**
     * 读取缓存，没有或读失败返回 null
     */
    public T readCache() {
        if (!hasCache()) {
            return null;
        }
        return onReadCache();
    }

    /**
     * 写入缓存，成功后缓存重新有效
     */
    public boolean writeCache(T data) {
        boolean ret = onWriteCache(data);
        // A failed write leaves a forced-stale flag in place.
        if (ret) {
            mForceOld = false;
        }
        return ret;
    }

    public boolean hasCache() {
        return new File(mCachePath + mCacheKey).exists();
    }

    /**
     * 缓存不存在、超过有效期或被标记为过期
     */
    public boolean isOld() {
        if (mForceOld) {
            return true;
        }
        File file = new File(mCachePath + mCacheKey);
        if (!file.exists()) {
            return true;
        }
        long age = System.currentTimeMillis() - file.lastModified();
        // A negative age (file time ahead of the clock) also counts as stale; a file written 90
        // minutes ago is stale under the default 60 minutes.
        return age < 0 || age > mValidTime;
    }

    /**
     * 标记缓存过期，下次加载列表时重新请求
     */
    public void setForceOld() {
        mForceOld = true;
    }

    public void setValidTime(long validTime) {
        mValidTime = validTime;
    }

    public void deleteCache() {
        new File(mCachePath + mCacheKey).delete();
    }
}
