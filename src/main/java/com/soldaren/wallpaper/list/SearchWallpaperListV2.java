/*
 * Pictures or videos from the combined search endpoint. search sends the request synchronously,
 * decodes the body as UTF-8 and parses it into a SearchComplexData, returning null when there is
 * no response or body; SearchPostList and SearchUserList reuse it. onRetrieveData keeps either the
 * video or the picture section and converts each media entry. It then posts the page to the
 * listener on the main thread through notifyPage and returns it through notePage.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.wallpaper.data.parser.SearchComplexParse;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.SearchComplexData;

import java.nio.charset.Charset;
import java.util.List;

/**
 * 搜索结果中的图片或视频（type 为 pic 或 video），每加载一页通知 OnListUpdateListener
 */
public class SearchWallpaperListV2 extends BaseWallpaperList {

	public interface OnListUpdateListener {
		/**
		 * 在主线程回调新加载的一页
		 */
		void onListUpdate(MyArrayList<BaseData> dataList);
	}

	private final String mKeyword;
	private final String mType;
	private final String mOperate;
	private final boolean mIsVideo;
	private OnListUpdateListener mOnListUpdateListener;

	public SearchWallpaperListV2(String keyword, String type, String operate, boolean isVideo) {
		super(WallpaperListManager.LID_SEARCH_LIST_V2);
		mKeyword = keyword;
		mType = type;
		mOperate = operate;
		mIsVideo = isVideo;
	}

	public void setOnListUpdateListener(OnListUpdateListener listener) {
		mOnListUpdateListener = listener;
	}

	@Override
	protected MyArrayList<BaseData> onRetrieveData(boolean isRefresh) {
		SearchComplexData result = search(mKeyword, getNextPage(isRefresh), mType, mOperate);
		if (result == null) {
			return null;
		}
		// isVideo chooses the section, while the type string is only sent to the server.
		List<MediaData> medias = mIsVideo ? result.getVideos() : result.getPics();
		MyArrayList<BaseData> page = new MyArrayList<>();
		if (medias != null) {
			for (MediaData media : medias) {
				if (media != null) {
					page.add(media.convertToBaseData());
				}
			}
		}
		// Null media entries are skipped before counting. With mPageSize 30, a full 30 items asks
		// for another page, while 12 ends paging.
		page.hasMore = page.size() >= mPageSize;
		notifyPage(mOnListUpdateListener == null ? null : () -> mOnListUpdateListener.onListUpdate(page));
		return notePage(page);
	}

	/**
	 * 请求一页综合搜索结果，失败（含禁止搜索的关键词）返回 null
	 */
	static SearchComplexData search(String keyword, int page, String type, String operate) {
		ApiResponse<byte[]> response = AppDepend.Ins.provideDataManager()
				.searchV2(keyword, page, type, operate, page > 0).execute();
		if (response == null || response.getData() == null) {
			return null;
		}
		return new SearchComplexParse().parse(new String(response.getData(), Charset.forName("UTF-8")));
	}

	/**
	 * A null runnable, used when no listener is set, is ignored. Otherwise the runnable runs on
	 * the main thread.
	 */
	static void notifyPage(Runnable notify) {
		if (notify != null) {
			AppExecutors.getInstance().mainThread().execute(notify);
		}
	}
}
