/*
 * Saves collected wallpapers and videos to a file as a list of MediaData, with the hasMore flag,
 * and rebuilds BaseData items on read. Writing turns each WallpaperData or VideoData into
 * MediaData. Reading parses MediaData and calls convertToBaseData on each entry. An empty result
 * at either stage of reading, or any failure, gives null.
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
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectMediaCache extends MelnodexCache<MyArrayList<BaseData>> {
	private static final String TAG = "CollectMediaCache";

	public CollectMediaCache(String key) {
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
				List<MediaData> mediaDataList = GsonUtils.jsonToList(dataStr, MediaData.class);
				if(ListUtils.isEmpty(mediaDataList)){
					return null;
				} else {
					MyArrayList<BaseData> baseDataList = new MyArrayList<>();
					for(MediaData mediaData : mediaDataList) {
						if(mediaData != null) {
							// Null entries in the parsed list are skipped, so the result can be
							// shorter than the stored list.
							baseDataList.add(mediaData.convertToBaseData());
						}
					}

					// If every stored entry was null, this returns null rather than an empty list.
					if(ListUtils.isEmpty(baseDataList)) {
						return null;
					} else {
						// Only set on a non-empty result, and a missing field reads as false.
						baseDataList.hasMore= JsonUtils.getBoolean(object,"hasmore",false);

						return baseDataList;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected boolean onWriteCache(MyArrayList<BaseData> data) {
		if(ListUtils.isEmpty(data)) {
			return false;
		}

		try {
			JSONObject object = new JSONObject();
			object.put("hasmore",data.hasMore);
			List<MediaData> mediaDatas = new ArrayList<>();
			// Only WallpaperData and VideoData are converted. Null items and any other BaseData
			// subclass are left out of the file.
			for(BaseData baseData : data) {
				if(baseData != null) {
					if(baseData instanceof WallpaperData) {
						mediaDatas.add(((WallpaperData) baseData).convertToMediaData());
					} else if(baseData instanceof VideoData){
						mediaDatas.add(((VideoData) baseData).convertToMediaData());
					}
				}
			}
			// When every item was left out, an empty list is still written and the write result
			// returned, so onReadCache will later return null for this key.
			object.put("data", GsonUtils.toJsonString(mediaDatas));
			return FileUtils.writeString2SDCardFile(mCachePath + mCacheKey, object.toString());
		} catch (Exception e){
			DDLog.e(TAG, e.getMessage());
			return false;
		}
	}
}
