/*
 * Saves a list of CirclesData to a file under the path the base class builds from the key, and
 * reads it back. The file holds a JSON object whose "data" field is the list serialized to a JSON
 * string. Reading returns whatever GsonUtils.jsonToMyList produces, with no empty-list check and
 * no hasMore value stored or restored. All exceptions in both directions are swallowed, giving
 * null or false.
 */
package com.soldaren.wallpaper.list.cache;

import com.soldaren.common.duoduolist.MelnodexCache;
import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.IOUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.model.CirclesData;

import java.io.FileInputStream;

import org.json.JSONObject;

public class CirclesListCache extends MelnodexCache<MyArrayList<CirclesData>> {

	public CirclesListCache(String key) {
		super(key);
	}

	@Override
	protected MyArrayList<CirclesData> onReadCache() {
		try {
			FileInputStream fis = new FileInputStream(mCachePath + mCacheKey);
			String jsonString = IOUtils.convertStreamToString(fis);
			if (StringUtils.isEmpty(jsonString)) {
				return null;
			} else {
				JSONObject object = new JSONObject(jsonString);
				String dataStr = JsonUtils.getString(object, "data");
				return GsonUtils.jsonToMyList(dataStr,CirclesData.class);
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected boolean onWriteCache(MyArrayList<CirclesData> data) {
		// An empty or null list is not written and returns false, leaving any earlier file in
		// place.
		if (ListUtils.isEmpty(data)) {
			return false;
		}

		try {
			JSONObject object = new JSONObject();
			object.put("data", GsonUtils.toJsonString(data));
			return FileUtils.writeString2SDCardFile(mCachePath + mCacheKey, object.toString());
		} catch (Exception e) {
			return false;
		}
	}
}
