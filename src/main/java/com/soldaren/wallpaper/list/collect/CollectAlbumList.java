/*
 * Builds the favourite-album list from the ids held by CollectManager.ALBUM. getCollectList picks
 * the page of ids after the cursor, requestList fetches those albums and parses the XML payload,
 * and the page is written as JSON with "hasmore" and a "data" string. parseContent reads that same
 * shape back as AlbumData items in a MyArrayList that carries hasMore.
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
import com.soldaren.common.utils.XmlUtils;
import com.soldaren.wallpaper.data.cache.CacheKeyManager;
import com.soldaren.wallpaper.data.parser.WallpaperXmlParse;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.cache.CollectAlbumCache;
import com.soldaren.wallpaper.manager.CollectManager;
import com.soldaren.wallpaper.model.AlbumData;
import com.soldaren.wallpaper.model.BaseData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CollectAlbumList extends BaseCollectList {
	private static final String LOG_TAG = "CollectAlbumList";

	public CollectAlbumList() {
		// Fixed list id, different from the one CollectImageList uses.
		super(999999995);
		mCache = new CollectAlbumCache(CacheKeyManager.getInstance().getUserAlbumListKey());
	}

	@Override
	protected byte[] getCollectList(int lastId, int pageSize) {
		DDLog.d(LOG_TAG, "lastId == " + lastId + " pageSize == " + pageSize);
		List<Integer> idList = CollectManager.ALBUM.get();
		if (ListUtils.isEmpty(idList)) return getEmptyByte();

		DDLog.d(LOG_TAG, "total size == " + idList.size());

		// The cursor is the data id of the last loaded album. If it is absent, as -1 is for the
		// first page, indexOf gives -1 and the page starts at 0. With 45 ids and pageSize 20:
		// cursor absent gives ids 0-19 with hasMore (19 < 44); cursor at index 19 gives ids 20-39
		// with hasMore (39 < 44); cursor at 39 gives ids 40-44 with hasMore false (59 < 44 fails).
		int index = idList.indexOf(lastId);
		boolean hasMore = index + pageSize < idList.size() - 1;

		index = Math.max(index + 1, 0);
		int toIndex = Math.min(index + pageSize, idList.size());
		List<Integer> subList = idList.subList(index, toIndex);

		DDLog.d(LOG_TAG, "idList size == " + subList.size() + " hasMore == " + hasMore);

		try {
			List<BaseData> dataList = requestList(subList);
			// A failed fetch yields null bytes rather than an empty page.
			if (dataList == null) return null;

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("hasmore", hasMore);
			// The list is stored as a JSON string value, not a nested array, which is why
			// parseContent reads it with getString.
			jsonObject.put("data", GsonUtils.toJsonString(dataList));

			return jsonObject.toString().getBytes();
		} catch (JSONException e) {
			DDLog.e(LOG_TAG, e.getMessage());
			return null;
		}
	}

	/**
	 * Returns an empty list for no ids. Returns null if the response fails, if err is missing or
	 * not 0, if data is empty, or if the outer JSON cannot be read. Otherwise returns one BaseData
	 * for each root child node the parser accepts.
	 */
	public static List<BaseData> requestList(List<Integer> idList) {
		List<BaseData> dataList = new ArrayList<>();
		if (ListUtils.isEmpty(idList)) return dataList;

		ApiResponse<String> response = AppDepend.Ins.provideDataManager().getMedias(idList, "album").execute();
		if (response != null && response.isSucceed()) {
			try {
				JSONObject jsonObject = new JSONObject(response.getData());
				if (JsonUtils.getInt(jsonObject, "err", -1) != 0) return null;

				String data = JsonUtils.getString(jsonObject, "data");
				if (StringUtils.isEmpty(data)) return null;

				WallpaperXmlParse mParser = new WallpaperXmlParse();

				// The data field holds XML. A null document gives an empty list, nodes the parser
				// returns null for are skipped, and an error while walking the nodes keeps the
				// albums parsed so far.
				Document doc = XmlUtils.getDocument(new ByteArrayInputStream(data.getBytes()));
				if (doc != null) {
					try {
						Element root = doc.getDocumentElement();
						if (root == null) return null;
						NodeList nodeList = root.getChildNodes();
						if (nodeList != null) {
							for (int i = 0; i < nodeList.getLength(); i++) {
								BaseData baseData = mParser.parse(nodeList.item(i));
								if (baseData != null) dataList.add(baseData);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return dataList;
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

			List<BaseData> dataList = new ArrayList<>();
			// Items are read as AlbumData. A missing or empty list leaves the page empty.
			List<AlbumData> albumDataList = GsonUtils.jsonToList(JsonUtils.getString(jsonObject, "data"), AlbumData.class);
			if (!ListUtils.isEmpty(albumDataList)) dataList.addAll(albumDataList);

			MyArrayList<BaseData> list = new MyArrayList<>();
			// Defaults to false, so the "{}" from getEmptyByte ends paging.
			list.hasMore = JsonUtils.getBoolean(jsonObject, "hasmore", false);
			list.addAll(dataList);

			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
