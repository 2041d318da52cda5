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
import com.soldaren.wallpaper.model.PostData;

import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves a list of PostData to a file under the key, with the hasMore paging flag, and reads it
 * back. "hasmore" is stored as a boolean, and "data" as the list serialized to a JSON string.
 * Reading parses that string straight into a MyArrayList<PostData> and sets hasMore on it, with a
 * missing flag reading as false. An empty file, an empty list, or any read error gives null.
 */
public class CollectPostCache extends MelnodexCache<MyArrayList<PostData>> {
	private static final String TAG = "CollectPostCache";

	public CollectPostCache(String key) {
		super(key);
	}

	@Override
	protected MyArrayList<PostData> onReadCache() {
		try {
			FileInputStream fis = new FileInputStream(mCachePath + mCacheKey);
			String jsonString = IOUtils.convertStreamToString(fis);
			if(StringUtils.isEmpty(jsonString)) {
				return null;
			} else {
				JSONObject object = new JSONObject(jsonString);
				String dataStr = JsonUtils.getString(object, "data");
				MyArrayList<PostData> postDataList = GsonUtils.jsonToMyList(dataStr,PostData.class);
				if(ListUtils.isEmpty(postDataList)) {
					return null;
				} else {
					postDataList.hasMore = JsonUtils.getBoolean(object, "hasmore", false);

					return postDataList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected boolean onWriteCache(MyArrayList<PostData> data) {
		// Empty data is not written and returns false, so the previous file stays in place.
		if(ListUtils.isEmpty(data)) {
			return false;
		}

		try {
			JSONObject object = new JSONObject();
			object.put("hasmore", data.hasMore);
			object.put("data", GsonUtils.toJsonString(data));
			return FileUtils.writeString2SDCardFile(mCachePath + mCacheKey, object.toString());
		} catch (JSONException e){
			DDLog.e(TAG, e.getMessage());
			return false;
		}
	}
}
