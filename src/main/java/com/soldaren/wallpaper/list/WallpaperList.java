/*
 * Wallpaper lists paged from the server by list id, sort type and resource type, optionally cached
 * to a file keyed by list id. The sort order is fixed in the constructor. Items are parsed as
 * albums for the two album list ids, and by the base parser otherwise.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.net.Call;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.wallpaper.data.list.PageListIds;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.cache.CollectMediaCache;
import com.soldaren.wallpaper.model.AlbumData;
import com.soldaren.wallpaper.model.BaseData;

import org.json.JSONObject;

/**
 * 按列表 id 从服务器分页获取的壁纸列表（首页各 tab、套图内的壁纸等），可把第一页及加载过的内容缓存到文件
 */
public class WallpaperList extends BaseWallpaperList {

	/**
	 * 排序方式
	 */
	public enum ESortType {
		HOT, NEW
	}

	/**
	 * 资源类型
	 */
	public enum EResType {
		ALL, PIC, VIDEO
	}

	protected ESortType mSortType;
	/**
	 * Defaults to all resource types and is sent with every page request.
	 */
	protected EResType mResType = EResType.ALL;

	public WallpaperList(int listId) {
		this(listId, false, false);
	}

	/**
	 * @param listId     列表 id
	 * @param saveToFile 是否缓存到文件
	 * @param isHot      是否按热度排序，否则按时间；最新列表（*_NEW 的 id）总是按时间，最新的在前
	 */
	public WallpaperList(int listId, boolean saveToFile, boolean isHot) {
		super(listId);
		// The three newest-list ids always sort by time, so isHot true with one of them still
		// gives NEW.
		boolean newList = listId == PageListIds.LID_IMAGE_LIST_NEW || listId == PageListIds.LID_VIDEO_LIST_NEW
				|| listId == PageListIds.LID_ALBUM_LIST_NEW;
		mSortType = isHot && !newList ? ESortType.HOT : ESortType.NEW;
		if (saveToFile) {
			mCache = new CollectMediaCache("wallpaper_list_" + listId);
		}
	}

	/**
	 * 套图列表（最热、最新）的项是套图
	 */
	@Override
	protected BaseData parseItem(JSONObject item) {
		if (mListId == PageListIds.LID_ALBUM_LIST_HOT || mListId == PageListIds.LID_ALBUM_LIST_NEW) {
			// Album items are mapped whole by Gson from the item's JSON text.
			return GsonUtils.jsonToBean(item.toString(), AlbumData.class);
		}
		return super.parseItem(item);
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		return AppDepend.Ins.provideDataManager().getWallpaperList(mListId, mSortType, page, mPageSize, mResType, null);
	}
}
