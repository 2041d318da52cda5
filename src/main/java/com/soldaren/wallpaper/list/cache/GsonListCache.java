/*
 * File cache for a list, stored as a JSON object holding a boolean hasmore and a data field. data
 * is a Gson-serialized array kept as a string and parsed back with the item class. Any read
 * failure, including a missing file or bad JSON, returns null instead of throwing, and a failed
 * write returns false.
 */
package com.soldaren.wallpaper.list.cache;

import com.soldaren.common.duoduolist.MelnodexCache;
import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.IOUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.StringUtils;

import java.io.FileInputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * 列表缓存：{hasmore, data}，列表项按给定的具体类型用 Gson 整条保存（含本地路径等字段）。
 * 空列表也会写入，这样删光后不会从旧文件恢复。
 */
public class GsonListCache<T> extends MelnodexCache<MyArrayList<T>> {
	private final Class<? extends T> mItemClass;

	public GsonListCache(String key, Class<? extends T> itemClass) {
		super(key);
		mItemClass = itemClass;
	}

	@Override
	protected MyArrayList<T> onReadCache() {
		try (FileInputStream fis = new FileInputStream(mCachePath + mCacheKey)) {
			String jsonString = IOUtils.convertStreamToString(fis);
			if (StringUtils.isEmpty(jsonString)) {
				// An empty file counts as no cache.
				return null;
			}
			JSONObject object = new JSONObject(jsonString);
			List<? extends T> items = GsonUtils.jsonToList(JsonUtils.getString(object, "data"), mItemClass);
			MyArrayList<T> list = new MyArrayList<>();
			if (items != null) {
				for (T item : items) {
					// Null items from the JSON are dropped.
					if (item != null) {
						list.add(item);
					}
				}
			}
			// A missing flag reads as false.
			list.hasMore = JsonUtils.getBoolean(object, "hasmore", false);
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected boolean onWriteCache(MyArrayList<T> data) {
		try {
			JSONObject object = new JSONObject();
			// A null list is saved as an empty one with hasmore false, so the file still replaces
			// older content.
			object.put("hasmore", data != null && data.hasMore);
			object.put("data", GsonUtils.toJsonString(data == null ? new MyArrayList<T>() : data));
			return FileUtils.writeString2SDCardFile(mCachePath + mCacheKey, object.toString());
		} catch (Exception e) {
			return false;
		}
	}
}
