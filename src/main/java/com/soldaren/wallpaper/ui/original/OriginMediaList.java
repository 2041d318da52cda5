/*
 * Loads one page of original works per call for a MelnodexList, keeping only video items or only
 * non-video items depending on isVideo. onRetrieveData requests the page synchronously and parses
 * the "data" object. It filters the parsed "res" array and copies "hasmore" onto the result, and
 * only after that does it advance page. A failed request or parse therefore returns null and
 * leaves the page counter where it was.
 */
package com.soldaren.wallpaper.ui.original;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.wallpaper.data.parser.WallpaperJsonParse;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 原创作品列表（getOriginList 按页取），只保留视频或只保留图片
 */
public class OriginMediaList extends MelnodexList<BaseData> {
	private final boolean isVideo;
	private int page;

	public OriginMediaList(boolean isVideo) {
		super(WallpaperListManager.LID_ORIGINAL_LIST);
		this.isVideo = isVideo;
	}

	@Override
	protected MyArrayList<BaseData> onRetrieveData(boolean isRefresh) {
		// A refresh restarts at page 0; otherwise, if page 2 was the last one loaded, this
		// requests page 3.
		int nextPage = isRefresh ? 0 : page + 1;
		ApiResponse<byte[]> response = AppDepend.Ins.provideDataManager()
				.getOriginList(isVideo ? 1 : 2, nextPage, "", false).execute();
		if (response == null || !response.isSucceed() || response.getData() == null) {
			return null;
		}
		try {
			JSONObject data = new JSONObject(new String(response.getData(), Charset.forName("UTF-8"))).getJSONObject("data");
			MyArrayList<BaseData> all = WallpaperJsonParse.parse(data.optJSONArray("res"));
			MyArrayList<BaseData> result = new MyArrayList<>();
			if (all != null) {
				for (BaseData item : all) {
					// Keeps an item when being a VideoData matches isVideo, so with isVideo false
					// every non-VideoData item passes. A page can end up empty while hasMore is
					// still true.
					if ((item instanceof VideoData) == isVideo) {
						result.add(item);
					}
				}
			}
			result.hasMore = data.optBoolean("hasmore");
			page = nextPage;
			return result;
		} catch (Exception e) {
			return null;
		}
	}
}
