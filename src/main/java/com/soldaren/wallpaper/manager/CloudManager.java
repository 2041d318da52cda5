/*
 * Keeps favourite id lists in step with the server. add, remove and clear hand requests to
 * enqueue, and only for a synced list type while a user is logged in. mergeLocalCloud instead
 * calls execute and waits on each response in turn, fetching each type's cloud ids, adding
 * cloud-only ids to the matching CollectManager and uploading local-only ids.
 */
package com.soldaren.wallpaper.manager;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 收藏列表与云端同步：登录后收藏的增删清空同步到服务器，启动时合并本地和云端的列表
 */

public class CloudManager {

	public enum LIST_TYPE {
		NO_NEED_CLOUD, PIC_LIST, VIDEO_LIST, ALBUM_LIST, POST_LIST
	}

	/**
	 * 合并完成回调
	 */
	public interface IMergeListener {
		void onMergeFinish();
	}

	private CloudManager() {
	}

	private static boolean needCloud(LIST_TYPE type) {
		// Null and NO_NEED_CLOUD never sync, and login is checked on every call, so after logout
		// no request is made.
		return type != null && type != LIST_TYPE.NO_NEED_CLOUD && WallpaperLoginUtils.getInstance().isLogin();
	}

	public static void add(LIST_TYPE type, List<Integer> ids) {
		if (needCloud(type) && !ListUtils.isEmpty(ids)) {
			// The ids are copied into a new list before queuing, so the caller may change its own
			// list afterwards; enqueue gets a null callback.
			AppDepend.Ins.provideDataManager().cloudAdd(type, new ArrayList<>(ids)).enqueue(null);
		}
	}

	public static void remove(LIST_TYPE type, List<Integer> ids) {
		if (needCloud(type) && !ListUtils.isEmpty(ids)) {
			AppDepend.Ins.provideDataManager().cloudRemove(type, new ArrayList<>(ids)).enqueue(null);
		}
	}

	public static void clear(LIST_TYPE type) {
		if (needCloud(type)) {
			AppDepend.Ins.provideDataManager().cloudClear(type).enqueue(null);
		}
	}

	/**
	 * 同步合并本地和云端的收藏（在工作线程调用）：只在云端的加到本地，只在本地的上传到云端
	 *
	 * @param listener 全部合并完后回调，可为 null
	 */
	public static void mergeLocalCloud(IMergeListener listener, LIST_TYPE... types) {
		if (types != null) {
			for (LIST_TYPE type : types) {
				CollectManager collect = getCollectManager(type);
				if (collect != null && needCloud(type)) {
					merge(type, collect);
				}
			}
		}
		// Called even when no type merged or a request failed, so it marks the end of the loop,
		// not a successful sync.
		if (listener != null) {
			listener.onMergeFinish();
		}
	}

	private static void merge(LIST_TYPE type, CollectManager collect) {
		ApiResponse<String> response = AppDepend.Ins.provideDataManager().cloudGet(type).execute();
		// A missing or failed response skips this type and leaves both sides as they were.
		if (response == null || !response.isSucceed()) {
			return;
		}
		List<Integer> cloudIds = GsonUtils.jsonToList(response.getData(), Integer.class);
		if (cloudIds == null) {
			cloudIds = new ArrayList<>();
		}
		// Example: local [1,2] and cloud [2,3] give cloudOnly [3], added locally, and localOnly
		// [1], uploaded, so both sides then hold 1, 2 and 3; nothing is deleted on either side
		// here.
		List<Integer> localIds = new ArrayList<>(collect.get());
		List<Integer> cloudOnly = new ArrayList<>();
		for (Integer id : cloudIds) {
			if (id != null && !localIds.contains(id)) {
				cloudOnly.add(id);
			}
		}
		List<Integer> localOnly = new ArrayList<>();
		for (Integer id : localIds) {
			if (!cloudIds.contains(id)) {
				localOnly.add(id);
			}
		}
		if (!cloudOnly.isEmpty()) {
			collect.add(cloudOnly);
		}
		if (!localOnly.isEmpty()) {
			AppDepend.Ins.provideDataManager().cloudAdd(type, localOnly).execute();
		}
	}

	private static CollectManager getCollectManager(LIST_TYPE type) {
		if (type == null) {
			return null;
		}
		switch (type) {
			case PIC_LIST:
				return CollectManager.PIC;
			case VIDEO_LIST:
				return CollectManager.VIDEO;
			case ALBUM_LIST:
				return CollectManager.ALBUM;
			case POST_LIST:
				return CollectManager.POST;
			default:
				return null;
		}
	}
}
