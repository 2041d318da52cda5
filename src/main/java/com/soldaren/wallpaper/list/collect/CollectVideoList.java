/*
 * Builds each page of collected videos as bytes that parseContent reads back. getCollectList takes
 * the slice of CollectManager.VIDEO ids that follows lastId and fetches them in one getMedias
 * request. It then wraps the result as JSON with "hasmore" and a string-encoded "data" field.
 * parseContent turns that JSON into BaseData items and copies over the hasMore flag.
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

/**
 * 收藏的视频列表：按 CollectManager.VIDEO 中的 id 分页，每页用 getMedias 取视频详情
 */
public class CollectVideoList extends BaseCollectList {
	private static final String LOG_TAG = "CollectVideoList";

	public CollectVideoList() {
		super(999999993);
		mCache = new CollectMediaCache("user_collect_video_list");
	}

	@Override
	protected byte[] getCollectList(int lastId, int pageSize) {
		List<Integer> idList = CollectManager.VIDEO.get();
		// An empty collection returns getEmptyByte() without any request.
		if (ListUtils.isEmpty(idList)) return getEmptyByte();

		// 与 CollectImageList 相同：lastId 之后的一页，-1 或已不在收藏中的 id 从头开始
		int index = idList.indexOf(lastId);
		// Uses the raw indexOf result before the +1. With 30 ids, page size 20 and lastId not
		// found (-1), 19 < 29 is true and the page is ids 0 to 19. The next call, with the id at
		// index 19, gives 39 < 29, which is false, and the page is ids 20 to 29.
		boolean hasMore = index + pageSize < idList.size() - 1;
		index = Math.max(index + 1, 0);
		int toIndex = Math.min(index + pageSize, idList.size());
		// subList is only a view backed by idList, so it is copied before being passed on.
		List<Integer> subList = new ArrayList<>(idList.subList(index, toIndex));

		List<MediaData> dataList = requestList(subList);
		// A failed fetch returns null rather than an empty page.
		if (dataList == null) return null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("hasmore", hasMore);
			// The list is stored as a JSON string, not as a nested array; parseContent reads it
			// back with getString and then jsonToList.
			jsonObject.put("data", GsonUtils.toJsonString(dataList));
			return jsonObject.toString().getBytes();
		} catch (JSONException e) {
			DDLog.e(LOG_TAG, e.getMessage());
			return null;
		}
	}

	/**
	 * 没有 id 时返回空列表，请求或解析失败返回 null
	 */
	private static List<MediaData> requestList(List<Integer> idList) {
		// This happens when lastId was the final collected id, so the slice is empty.
		if (ListUtils.isEmpty(idList)) return new ArrayList<>();

		ApiResponse<String> response = AppDepend.Ins.provideDataManager().getMedias(idList, "video").execute();
		if (response == null || !response.isSucceed()) return null;
		try {
			JSONObject jsonObject = new JSONObject(response.getData());
			// An HTTP success still counts as a failure unless the body's "err" is 0; a missing
			// "err" defaults to -1.
			if (JsonUtils.getInt(jsonObject, "err", -1) != 0) return null;
			String data = JsonUtils.getString(jsonObject, "data");
			if (StringUtils.isEmpty(data)) return null;
			List<MediaData> list = GsonUtils.jsonToList(data, MediaData.class);
			if (list != null) {
				for (MediaData mediaData : list) {
					if (mediaData != null) {
						// Each item is flagged as a video before being returned.
						mediaData.setVideo(1);
					}
				}
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected MyArrayList<BaseData> parseContent(InputStream dataSource) {
		try {
			JSONObject jsonObject = new JSONObject(IOUtils.convertStreamToString(dataSource));
			List<MediaData> mediaDataList = GsonUtils.jsonToList(JsonUtils.getString(jsonObject, "data"), MediaData.class);
			MyArrayList<BaseData> list = new MyArrayList<>();
			if (mediaDataList != null) {
				for (MediaData mediaData : mediaDataList) {
					if (mediaData != null) {
						list.add(mediaData.convertToBaseData());
					}
				}
			}
			// Missing "hasmore" means no further page.
			list.hasMore = JsonUtils.getBoolean(jsonObject, "hasmore", false);
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
}
