/*
 * Fetches paged lists from the server and turns each response into typed items. A subclass
 * supplies the request for a page. onRetrieveData runs that request synchronously through
 * requestContent, decodes the bytes as UTF-8 and passes the text to parsePage. parsePage checks
 * the err code, reads the data part, builds items through parseItems and parseItem, and records
 * the size of a full page with notePage. getNextPage later uses that recorded size, falling back
 * to mPageSize, to choose the page when loading more.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.Call;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从服务器分页获取的列表：子类给出某一页的请求，这里解析响应 {err, data:{res:[...], hasmore}}；
 * data 直接是数组时视为整个列表（没有更多）。页码从0开始，加载更多时页码 = 已有条数 / 每页条数。
 */
public abstract class BaseServerList<T> extends MelnodexList<T> {
	protected static final Charset UTF_8 = Charset.forName("UTF-8");

	private final Class<T> mItemClass;
	/**
	 * Size of the last page that reported more data; it stays 0 until such a page arrives.
	 */
	private volatile int mServerPageSize;

	public BaseServerList(int listId, Class<T> itemClass) {
		super(listId);
		mItemClass = itemClass;
	}

	/**
	 * 第 page 页的请求（page 从0开始）
	 */
	protected abstract Call<byte[]> requestPage(int page);

	/**
	 * 下一次请求的页码：刷新为第0页，否则接在已有数据之后
	 */
	protected int getNextPage(boolean isRefresh) {
		int pageSize = mServerPageSize > 0 ? mServerPageSize : mPageSize;
		if (isRefresh || pageSize <= 0) {
			return 0;
		}
		// Example: with 40 items held and a page size of 20, the next page is 2. With 45 items
		// held it is still 2, because of integer division.
		return mData.size() / pageSize;
	}

	/**
	 * 记下一页的条数：后面还有数据的页是满页
	 */
	protected MyArrayList<T> notePage(MyArrayList<T> page) {
		// Only pages with more data after them are counted, since the last page may be short.
		// Empty pages are skipped, so the size never becomes 0.
		if (page != null && page.hasMore && page.size() > 0) {
			mServerPageSize = page.size();
		}
		return page;
	}

	/**
	 * 同步请求一页，失败返回 null
	 */
	protected String requestContent(boolean isRefresh) {
		Call<byte[]> call = requestPage(getNextPage(isRefresh));
		if (call == null) {
			return null;
		}
		ApiResponse<byte[]> response = call.execute();
		if (response == null || !response.isSucceed() || response.getData() == null) {
			return null;
		}
		return new String(response.getData(), UTF_8);
	}

	@Override
	protected MyArrayList<T> onRetrieveData(boolean isRefresh) {
		String content = requestContent(isRefresh);
		return content == null ? null : parsePage(content);
	}

	/**
	 * 解析一页响应，err 不为0或格式错误时返回 null
	 */
	protected MyArrayList<T> parsePage(String content) {
		try {
			JSONObject root = new JSONObject(content);
			if (JsonUtils.getInt(root, "err", 0) != 0) {
				return null;
			}
			Object data = root.opt("data");
			JSONArray res;
			boolean hasMore = false;
			if (data instanceof JSONArray) {
				res = (JSONArray) data;
			} else if (data instanceof JSONObject) {
				res = JsonUtils.getJsonArray((JSONObject) data, "res");
				hasMore = JsonUtils.getBoolean((JSONObject) data, "hasmore", false);
			} else {
				// Missing or differently typed data gives an empty list, not null, because
				// parseItems accepts null.
				res = null;
			}
			MyArrayList<T> list = parseItems(res);
			// A page with no items never claims more, so empty responses stop further loading.
			list.hasMore = hasMore && list.size() > 0;
			return notePage(list);
		} catch (JSONException e) {
			return null;
		}
	}

	protected MyArrayList<T> parseItems(JSONArray res) throws JSONException {
		MyArrayList<T> list = new MyArrayList<>();
		if (res != null) {
			for (int i = 0; i < res.length(); i++) {
				JSONObject item = res.optJSONObject(i);
				// Entries that are not objects, or that parse to null, are skipped, so a page can
				// hold fewer items than the array.
				T data = item == null ? null : parseItem(item);
				if (data != null) {
					list.add(data);
				}
			}
		}
		return list;
	}

	/**
	 * 一条数据，默认用 Gson 按字段名解析
	 */
	protected T parseItem(JSONObject item) {
		return GsonUtils.jsonToBean(item.toString(), mItemClass);
	}
}
