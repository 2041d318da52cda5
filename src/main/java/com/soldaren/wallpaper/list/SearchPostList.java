/*
 * Posts from the combined search endpoint shared with SearchWallpaperListV2, paged by their own
 * counter instead of the base page. Each loaded page is optionally filtered to posts carrying a
 * video, posted to the listener on the main thread, then returned through notePage.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.model.SearchComplexData;

/**
 * 搜索结果中的帖子，每加载一页通知 OnListUpdateListener
 */
public class SearchPostList extends BaseServerList<PostData> {

	public interface OnListUpdateListener {
		/**
		 * 在主线程回调新加载的一页
		 */
		void onListUpdate(MyArrayList<PostData> dataList);
	}

	private final String mKeyword;
	private final String mType;
	private final String mOperate;
	private final boolean mIsVideo;
	private OnListUpdateListener mOnListUpdateListener;
	/**
	 * Next page to request. A refresh resets it to 0, and it advances only after a successful
	 * search, so a failed load retries the same page.
	 */
	private int mNextPage;

	/**
	 * @param isVideo 只要带视频的帖子（帖子搜索时为 false）
	 */
	public SearchPostList(String keyword, String type, String operate, boolean isVideo) {
		super(WallpaperListManager.LID_SEARCH_LIST, PostData.class);
		mKeyword = keyword;
		mType = type;
		mOperate = operate;
		mIsVideo = isVideo;
	}

	public void setOnListUpdateListener(OnListUpdateListener listener) {
		mOnListUpdateListener = listener;
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		// onRetrieveData below fetches pages itself through the shared search helper.
		return null;
	}

	@Override
	protected MyArrayList<PostData> onRetrieveData(boolean isRefresh) {
		int page = isRefresh ? 0 : mNextPage;
		SearchComplexData result = SearchWallpaperListV2.search(mKeyword, page, mType, mOperate);
		if (result == null) {
			return null;
		}
		mNextPage = page + 1;
		MyArrayList<PostData> posts = result.getPosts() == null ? new MyArrayList<>() : result.getPosts();
		// Emptiness is checked before filtering, so a page whose posts are all removed for lacking
		// video keeps hasMore and loading goes on. Only a truly empty page from the server ends
		// paging.
		boolean pageEmpty = posts.isEmpty();
		if (mIsVideo) {
			for (int i = posts.size() - 1; i >= 0; i--) {
				if (posts.get(i) == null || !hasVideo(posts.get(i))) {
					posts.remove(i);
				}
			}
		}
		if (pageEmpty) {
			posts.hasMore = false;
		}
		// The lambda reads the listener field when it runs on the main thread, not when it is
		// posted.
		SearchWallpaperListV2.notifyPage(mOnListUpdateListener == null ? null : () -> mOnListUpdateListener.onListUpdate(posts));
		return notePage(posts);
	}

	private static boolean hasVideo(PostData post) {
		if (post.getMedia() != null) {
			for (MediaData media : post.getMedia()) {
				// A post counts as a video post when any media entry has video equal to 1.
				if (media != null && media.getVideo() == 1) {
					return true;
				}
			}
		}
		return false;
	}
}
