/*
 * Saves a collected-album list to a file under the key, together with its hasMore paging flag, and
 * reads it back. Both values go in one JSON object: "hasmore" as a boolean, and "data" as the list
 * serialized to a JSON string. Reading parses every element as AlbumData and copies them into a
 * new MyArrayList<BaseData>. An empty file, an empty list, or any failure gives null.
 */
package com.soldaren.wallpaper.list.cache;

import com.soldaren.common.duoduolist.MelnodexCache;
import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.IOUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.model.AlbumData;
import com.soldaren.wallpaper.model.BaseData;

import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class CollectAlbumCache extends MelnodexCache<MyArrayList<BaseData>> {
	private static final String TAG = "CollectAlbumCache";

	public CollectAlbumCache(String key) {
		super(key);
	}

	@Override
	protected MyArrayList<BaseData> onReadCache() {
		try {
			FileInputStream fis = new FileInputStream(mCachePath + mCacheKey);
			String jsonString = IOUtils.convertStreamToString(fis);
			if(StringUtils.isEmpty(jsonString)) {
				return null;
			} else {
				JSONObject object = new JSONObject(jsonString);
				String dataStr = JsonUtils.getString(object, "data");
				ArrayList<AlbumData> mediaDataList = GsonUtils.jsonToList(dataStr, AlbumData.class);
				if(ListUtils.isEmpty(mediaDataList)){
					return null;
				} else {
					MyArrayList<BaseData> baseDataList = new MyArrayList<>();
					baseDataList.addAll(mediaDataList);
					// A missing "hasmore" field reads as false, so the list reports no further
					// pages.
					baseDataList.hasMore= JsonUtils.getBoolean(object,"hasmore",false);

					return baseDataList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected boolean onWriteCache(MyArrayList<BaseData> data) {
		// Empty data is not written and returns false, leaving the previous file as it was.
		if(ListUtils.isEmpty(data)) {
			return false;
		}

		try {
			JSONObject object = new JSONObject();
			// Written next to "data" so onReadCache can restore the paging state along with the
			// items.
			object.put("hasmore",data.hasMore);
			object.put("data", GsonUtils.toJsonString(data));
			return FileUtils.writeString2SDCardFile(mCachePath + mCacheKey, object.toString());
		} catch (Exception e){
			DDLog.e(TAG, e.getMessage());
			return false;
		}
	}
}
