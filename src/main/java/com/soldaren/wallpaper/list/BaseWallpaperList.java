/*
 * Base for lists of BaseData wallpapers such as pictures and videos. Loading first calls
 * getListContent, which fetches the page as text and turns it back into UTF-8 bytes. It then calls
 * parseContent, which reads the stream back into a string and parses it with parsePage; subclasses
 * can override either step. Items are built by WallpaperJsonParse. parseSection and setData handle
 * responses that carry several sections at once.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.net.Call;
import com.soldaren.common.utils.IOUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.wallpaper.data.parser.WallpaperJsonParse;
import com.soldaren.wallpaper.model.BaseData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 壁纸（图片、视频等 BaseData）列表：getListContent 取一页原始内容，parseContent 解析成数据，
 * 列表项按 WallpaperJsonParse 解析（video 为1时是视频）。
 */
public abstract class BaseWallpaperList extends BaseServerList<BaseData> {

	public BaseWallpaperList(int listId) {
		super(listId, BaseData.class);
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		// Returns null unless overridden, so requestContent returns null and the load yields null.
		return null;
	}

	/**
	 * 一页列表的原始内容，失败返回 null
	 */
	protected byte[] getListContent(boolean isRefresh) {
		String content = requestContent(isRefresh);
		return content == null ? null : content.getBytes(UTF_8);
	}

	protected MyArrayList<BaseData> parseContent(InputStream dataSource) {
		String content = IOUtils.convertStreamToString(dataSource);
		return content == null ? null : parsePage(content);
	}

	@Override
	protected MyArrayList<BaseData> onRetrieveData(boolean isRefresh) {
		byte[] content = getListContent(isRefresh);
		if (content == null) {
			return null;
		}
		return parseContent(new ByteArrayInputStream(content));
	}

	@Override
	protected BaseData parseItem(JSONObject item) {
		return WallpaperJsonParse.parse(item, JsonUtils.getInt(item, "video", 0) == 1);
	}

	/**
	 * 取响应 data 中 section 部分 {res, hasmore} 的数据（分类、专题接口一次返回多个部分）
	 */
	protected MyArrayList<BaseData> parseSection(String content, String section) {
		try {
			JSONObject root = new JSONObject(content);
			if (JsonUtils.getInt(root, "err", 0) != 0) {
				return null;
			}
			// A missing section reaches parseItems as a null array and gives an empty page rather
			// than null.
			JSONObject sectionObj = JsonUtils.getJsonObject(JsonUtils.getJsonObject(root, "data"), section);
			MyArrayList<BaseData> page = parseItems(JsonUtils.getJsonArray(sectionObj, "res"));
			page.hasMore = page.size() > 0 && JsonUtils.getBoolean(sectionObj, "hasmore", false);
			return notePage(page);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 用解析好的数据（如分类、专题接口一次返回的第一页）替换列表内容，有缓存时一并写入
	 */
	public void setData(MyArrayList<BaseData> data) {
		mData.clear();
		if (data != null) {
			mData.addAll(data);
			mData.hasMore = data.hasMore;
		} else {
			mData.hasMore = false;
		}
		// The cache is written only when data is present, so setting null or an empty page leaves
		// the stored cache as it was.
		if (mCache != null && !mData.isEmpty()) {
			writeCache();
		}
	}

	/**
	 * 页面销毁时释放列表：丢弃进行中的请求和数据，不再通知监听
	 */
	public void onDestroy() {
		// The listener is detached before the data is cleared.
		setListener(null);
		clear();
	}
}
