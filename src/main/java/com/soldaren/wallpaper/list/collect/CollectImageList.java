/*
 * Builds the favourite-image list from the ids held by CollectManager.PIC, paging the same way as
 * the album list. getCollectList picks the ids after the cursor, requestList fetches MediaData for
 * them as JSON, and the page is written as JSON with "hasmore" and a "data" string. parseContent
 * reads it back, turning each MediaData into a BaseData.
 */
package com.soldaren.wallpaper.list.collect;

import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.IOUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.data.cache.CacheKeyManager;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.cache.CollectMediaCache;
import com.soldaren.wallpaper.manager.CollectManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.MediaData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectImageList extends BaseCollectList {
	private static final String LOG_TAG = "CollectImageList";

	public CollectImageList() {
		// Fixed list id, different from the one CollectAlbumList uses.
		super(999999999);
		mCache = new CollectMediaCache(CacheKeyManager.getInstance().getUserImageListKey());
	}

	@Override
	public byte[] getCollectList(int lastId, int pageSize) {
		DDLog.d(LOG_TAG, "lastId == " + lastId + " pageSize == " + pageSize);
		List<Integer> idList = CollectManager.PIC.get();
		if (ListUtils.isEmpty(idList)) return getEmptyByte();

		DDLog.d(LOG_TAG, "total size == " + idList.size());

		// indexOf gives -1 for a cursor that is not in the list, including -1 for the first page,
		// so the page then starts at 0. With 21 ids and pageSize 20, the first page covers ids
		// 0-19 with hasMore (19 < 20). The next page, from cursor index 19, covers id 20 only with
		// hasMore false.
		int index = idList.indexOf(lastId);
		boolean hasMore = index + pageSize < idList.size() - 1;

		index = Math.max(index + 1, 0);
		int toIndex = Math.min(index + pageSize, idList.size());
		List<Integer> subList = idList.subList(index, toIndex);

		DDLog.d(LOG_TAG, "idList size == " + subList.size() + " hasMore == " + hasMore);

		try {
			List<MediaData> dataList = requestList(subList);
			// null from requestList means the fetch failed, and the page is dropped.
			if (dataList == null) return null;

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("hasmore", hasMore);
			// Stored as a JSON string that parseContent reads back with getString.
			jsonObject.put("data", GsonUtils.toJsonString(dataList));

			return jsonObject.toString().getBytes();
		} catch (JSONException e) {
			DDLog.e(LOG_TAG, e.getMessage());
			return null;
		}
	}

	/**
	 * Returns a new empty list for no ids. Returns null if the response fails, if err is missing
	 * or not 0, if data is empty, or if parsing throws. Otherwise returns Gson's MediaData list.
	 */
	public static List<MediaData> requestList(List<Integer> idList) {
		if (ListUtils.isEmpty(idList)) return new ArrayList<>();

		ApiResponse<String> response = AppDepend.Ins.provideDataManager().getMedias(idList, "image").execute();
		if (response != null && response.isSucceed()) {
			try {
				JSONObject jsonObject = new JSONObject(response.getData());
				if (JsonUtils.getInt(jsonObject, "err", -1) != 0) return null;

				String data = JsonUtils.getString(jsonObject, "data");
				if (StringUtils.isEmpty(data)) return null;

				return GsonUtils.jsonToList(data, MediaData.class);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	@Override
	protected MyArrayList<BaseData> parseContent(InputStream dataSource) {
		try {
			String content = IOUtils.convertStreamToString(dataSource);
			JSONObject jsonObject = new JSONObject(content);

			List<MediaData> mediaDataList = GsonUtils.jsonToList(JsonUtils.getString(jsonObject, "data"), MediaData.class);
			MyArrayList<BaseData> list = new MyArrayList<>();
			if (mediaDataList != null) {
				for (MediaData mediaData : mediaDataList) {
					if (mediaData != null) {
						// Null entries are skipped, and each remaining MediaData is stored as the
						// BaseData that convertToBaseData returns.
						list.add(mediaData.convertToBaseData());
					}
				}
			}
			// A missing hasmore, as in the "{}" empty payload, reads as false and ends paging.
			list.hasMore = JsonUtils.getBoolean(jsonObject, "hasmore", false);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
