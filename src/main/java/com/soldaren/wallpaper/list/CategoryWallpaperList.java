/*
 * Shows one content type of a category label, fetched from getCategoryList, which returns every
 * section in one response. A refresh keeps the whole section named by mType. Loading more requests
 * the same data again, keeps only the items past those already held, and then reports no more.
 * parseItem builds AlbumData or TopicCollData for those two types and uses the wallpaper parser
 * for any other type.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.net.Call;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.AlbumData;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.topic.TopicCollData;

import org.json.JSONObject;

/**
 * 分类（某标签下）的一种内容：type 为 topic、video、pic 或 album。第一页由 CategoryListParse
 * 通过 setData 给出；分类接口一次返回各部分，加载更多时取 type 这一部分中还没有的数据。
 */
public class CategoryWallpaperList extends BaseWallpaperList {
	private final int mCategoryId;
	private final int mLabelId;
	private final String mType;
	private final boolean mHot;

	public CategoryWallpaperList(int categoryId, int cacheId, String type, boolean isHot) {
		super(categoryId);
		mCategoryId = categoryId;
		// The cacheId argument is kept as the label id sent with each request.
		mLabelId = cacheId;
		mType = type;
		mHot = isHot;
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		// The hot flag sends 1 when set and 0 otherwise, and the last argument is its opposite.
		return AppDepend.Ins.provideDataManager().getCategoryList(mCategoryId, 0, String.valueOf(mLabelId),
				mHot ? 1 : 0, false, !mHot);
	}

	@Override
	protected MyArrayList<BaseData> onRetrieveData(boolean isRefresh) {
		String content = requestContent(isRefresh);
		MyArrayList<BaseData> all = content == null ? null : parseSection(content, mType);
		if (all == null || isRefresh) {
			return all;
		}
		// 接口不分页：加载更多只取已有条数之后的部分
		MyArrayList<BaseData> more = new MyArrayList<>();
		// Example: with 20 items held and a section of 30, items 20 to 29 are returned. A section
		// of 20 or fewer items gives an empty result.
		for (int i = mData.size(); i < all.size(); i++) {
			more.add(all.get(i));
		}
		more.hasMore = false;
		return more;
	}

	@Override
	protected BaseData parseItem(JSONObject item) {
		if ("album".equals(mType)) {
			return GsonUtils.jsonToBean(item.toString(), AlbumData.class);
		} else if ("topic".equals(mType)) {
			return GsonUtils.jsonToBean(item.toString(), TopicCollData.class);
		}
		return super.parseItem(item);
	}
}
