/*
 * Keeps lists only on the device, in a JSON cache file. The constructor reads the file
 * synchronously, and every add, remove or replace writes it back at once and sends
 * MSG_LOCAL_CHANGED. onQuitApp writes every live instance again, using a static set with weak keys
 * so that lists no longer referenced drop out by themselves. hasMore is always forced to false, so
 * no paging happens. findNext and removeMissingFiles give subclasses the auto-change step and a
 * cleanup of entries whose local file is gone.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.duoduolist.IMelnodexListListener;
import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.list.cache.GsonListCache;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 只保存在本地的列表（不从服务器获取）：创建时同步读出本地缓存，增删后写回，
 * 退出应用时（onQuitApp）把仍在使用的列表再保存一次。
 */
public abstract class DBList extends WallpaperList implements IAutoChangeList {
	/**
	 * Weak keys let garbage-collected lists vanish from the set. The set is not thread-safe by
	 * itself, so every access locks on it.
	 */
	private static final Set<DBList> sLists = Collections.newSetFromMap(new WeakHashMap<DBList, Boolean>());

	public DBList(int listId, String cacheKey, Class<? extends BaseData> itemClass) {
		super(listId);
		mCache = new GsonListCache<BaseData>(cacheKey, itemClass);
		// The maximum valid time keeps the cache from ever being treated as expired.
		mCache.setValidTime(Long.MAX_VALUE);
		// The read happens before registration, so mData already holds the saved items when the
		// constructor returns.
		readCache();
		mData.hasMore = false;
		synchronized (sLists) {
			sLists.add(this);
		}
	}

	/**
	 * 退出应用时保存所有本地列表
	 */
	public static void onQuitApp() {
		List<DBList> lists;
		synchronized (sLists) {
			// The set is copied under the lock and each list is written outside it, so slow file
			// writes do not hold the lock.
			lists = new ArrayList<>(sLists);
		}
		for (DBList list : lists) {
			list.writeCache();
		}
	}

	@Override
	protected MyArrayList<BaseData> onRetrieveData(boolean isRefresh) {
		// A refresh, or a load with nothing in memory, rereads the file. Otherwise the current
		// items are returned as a copy, and a failed or missing cache read falls back to that copy
		// too.
		MyArrayList<BaseData> list = isRefresh || mData.isEmpty() ? mCache.readCache() : null;
		if (list == null) {
			list = new MyArrayList<>(mData);
		}
		list.hasMore = false;
		return list;
	}

	@Override
	public int size() {
		return mData.size();
	}

	@Override
	public BaseData get(int index) {
		return getListData(index);
	}

	public int indexOf(BaseData data) {
		// Lookup depends on equals of the data objects.
		return data == null ? -1 : mData.indexOf(data);
	}

	/**
	 * 加到列表末尾并保存，已在列表中时不重复添加
	 *
	 * @return 数据在列表中的位置
	 */
	@Override
	public int addData(BaseData data) {
		if (data == null) {
			return -1;
		}
		// A duplicate returns its existing index without saving or notifying. A new item goes to
		// the end, so its index is size minus one.
		int index = indexOf(data);
		if (index < 0) {
			mData.add(data);
			index = mData.size() - 1;
			onLocalChanged();
		}
		return index;
	}

	@Override
	public void addData(List<BaseData> dataList) {
		if (ListUtils.isEmpty(dataList)) {
			return;
		}
		// indexOf checks mData, which already holds items added earlier in this loop, so a
		// duplicate inside dataList is added once. The save and notification run once after the
		// loop, even when nothing was new.
		for (BaseData data : dataList) {
			if (data != null && indexOf(data) < 0) {
				mData.add(data);
			}
		}
		onLocalChanged();
	}

	public void removeData(BaseData data) {
		if (mData.remove(data)) {
			onLocalChanged();
		}
	}

	@Override
	public void remove(List<Integer> ids) {
		if (ListUtils.isEmpty(ids)) {
			return;
		}
		// Walks backwards so that removing index i does not shift entries not yet visited. Null
		// entries are dropped along with matching ids.
		for (int i = mData.size() - 1; i >= 0; i--) {
			BaseData data = mData.get(i);
			if (data == null || ids.contains(data.getDataid())) {
				mData.remove(i);
			}
		}
		onLocalChanged();
	}

	@Override
	public void removeAll() {
		mData.clear();
		onLocalChanged();
	}

	@Override
	public void coverData(List<BaseData> dataList) {
		mData.clear();
		// With a null list the list stays empty, and that empty list is saved.
		if (dataList != null) {
			mData.addAll(dataList);
		}
		onLocalChanged();
	}

	/**
	 * 自动切换到下一张：随机模式（203）随机取另一张，否则取当前这张之后的一张（到末尾后从头开始）。
	 * 当前这张按 id（非0时）或本地路径查找，找不到时从 currentIndex 开始。
	 *
	 * @return 下一张，列表为空时为 null
	 */
	protected BaseData findNext(int currentId, String currentPath, int currentIndex, int mode) {
		int size = mData.size();
		if (size == 0) {
			return null;
		}
		// pos becomes the first entry matching the id when it is non-zero, or matching the
		// non-empty local path ignoring case.
		int pos = -1;
		for (int i = 0; i < size; i++) {
			BaseData data = mData.get(i);
			if (data != null && ((currentId != 0 && data.getDataid() == currentId)
					|| (currentPath != null && currentPath.length() > 0 && currentPath.equalsIgnoreCase(getLocalPath(data))))) {
				pos = i;
				break;
			}
		}
		if (pos < 0) {
			pos = currentIndex;
		}
		int next;
		if (mode == 203 && size > 1) {
			// Adding 1 plus 0 to size-2 steps never lands back on the current entry. With size 5
			// and pos 2, nextInt gives 0 to 3, so next is 3, 4, 0 or 1. A negative pos counts as
			// 0.
			next = (Math.max(pos, 0) + 1 + new Random().nextInt(size - 1)) % size;
		} else {
			// Wraps to the start past the end: with size 5, pos 4 gives 0, and pos -1 also gives
			// 0.
			next = (pos + 1) % size;
		}
		// Math.max turns a negative remainder from a negative currentIndex (for example -3 gives
		// -2) into the first entry.
		return mData.get(Math.max(next, 0));
	}

	/**
	 * 去掉本地文件已删除的数据并保存
	 */
	protected void removeMissingFiles() {
		boolean changed = false;
		// Walking backwards keeps unvisited indices stable while removing. The cache is written
		// only if something was removed.
		for (int i = mData.size() - 1; i >= 0; i--) {
			if (!FileUtils.fileExists(getLocalPath(mData.get(i)))) {
				mData.remove(i);
				changed = true;
			}
		}
		if (changed) {
			onLocalChanged();
		}
	}

	/**
	 * Videos keep their file in path and wallpapers in localPath. Any other type yields null.
	 */
	protected static String getLocalPath(BaseData data) {
		if (data instanceof VideoData) {
			return ((VideoData) data).path;
		} else if (data instanceof WallpaperData) {
			return ((WallpaperData) data).localPath;
		}
		return null;
	}

	private void onLocalChanged() {
		// Set before writing so the saved file also records that no further pages exist.
		mData.hasMore = false;
		writeCache();
		dispatchListener(IMelnodexListListener.MSG_LOCAL_CHANGED);
	}
}
