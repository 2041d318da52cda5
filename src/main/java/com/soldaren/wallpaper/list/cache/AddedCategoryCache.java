/*
 * Saves a set of category ids to a file in the added-category storage directory and reads it back.
 * On disk the file holds a JSON object whose "data" field is the id list, itself serialized to a
 * JSON string. Reading parses that inner string back into a list and then into a set. An empty
 * file, an empty list, or any read or parse error gives null.
 */
package com.soldaren.wallpaper.list.cache;

import com.soldaren.common.duoduolist.MelnodexCache;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.IOUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EStorageDir;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class AddedCategoryCache extends MelnodexCache<Set<Integer>> {
	private static final String TAG = "AddedCategoryCache";

	public AddedCategoryCache(String key) {
		super(DirManager.getInstance().getStorageDir(EStorageDir.ADDED_CATEGORY), key);

		// Runs after the base constructor has recorded the added-category directory as the cache
		// path.
		DirManager.getInstance().checkStorageDir();
	}

	@Override
	protected Set<Integer> onReadCache() {
		try {
			// The file path is the directory plus the key. A missing file throws here and is
			// caught below, giving null.
			FileInputStream fis = new FileInputStream(mCachePath + mCacheKey);
			String jsonString = IOUtils.convertStreamToString(fis);
			if(StringUtils.isEmpty(jsonString)) {
				return null;
			} else {
				JSONObject object = new JSONObject(jsonString);
				String dataStr = JsonUtils.getString(object, "data");
				List<Integer> categoryIdList = GsonUtils.jsonToList(dataStr, Integer.class);
				if(ListUtils.isEmpty(categoryIdList)){
					return null;
				} else {
					// Duplicates collapse, so a stored [3,3,5] reads back as {3,5}, and the
					// original order is not kept.
					return new HashSet<>(categoryIdList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected boolean onWriteCache(Set<Integer> data) {
		// Null or empty input returns false without touching any existing file, so earlier
		// contents stay in place.
		if(data == null || data.isEmpty()) {
			return false;
		}

		try {
			JSONObject object = new JSONObject();

			List<Integer> categoryIdList = new ArrayList<>();
			for(Integer id : data) {
				// Null ids are left out, so the written list can be shorter than the set.
				if(id != null) {
					categoryIdList.add(id);
				}
			}

			// Stores the list as a string value, which is why onReadCache reads "data" with
			// getString before parsing the list.
			object.put("data", GsonUtils.toJsonString(categoryIdList));
			return FileUtils.writeString2SDCardFile(mCachePath + mCacheKey, object.toString());
		} catch (Exception e){
			DDLog.e(TAG, e.getMessage());
			return false;
		}
	}
}
