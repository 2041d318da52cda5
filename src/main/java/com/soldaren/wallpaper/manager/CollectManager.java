package com.soldaren.wallpaper.manager;

import android.os.Bundle;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.data.db.GreenDaoManager;
import com.soldaren.wallpaper.data.db.greendao.helper.ICollectDbHelper;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.list.collect.ICollectList;
import com.soldaren.wallpaper.model.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 负责管理收藏的图片、视频、专辑和帖子列表
 */

public enum CollectManager {
	PIC("image"), VIDEO("video"), POST("post"), ALBUM("album");
	public static final String KEY_COLLECT_LIST_CHANGE = "key_collect_list_change";
	private String tag;
	private ICollectDbHelper dbHelper;
	private ICollectList collectList;
	private final List<Integer> ids = new ArrayList<>();
	private CloudManager.LIST_TYPE listType = CloudManager.LIST_TYPE.NO_NEED_CLOUD;
	
	CollectManager(String tag) {
		this.tag = tag;
		MelnodexList list = null;
		// 各收藏列表在 WallpaperListManager 中的列表 id
		switch (tag) {
			case "image":
				listType = CloudManager.LIST_TYPE.PIC_LIST;
				dbHelper = GreenDaoManager.getCollectImageDao();
				list = WallpaperListManager.getInstance()
						.getWallpaperList(999999999);
				break;
			case "video":
				listType = CloudManager.LIST_TYPE.VIDEO_LIST;
				dbHelper = GreenDaoManager.getCollectVideoDao();
				list = WallpaperListManager.getInstance()
						.getWallpaperList(999999993);
				break;
			case "album":
				listType = CloudManager.LIST_TYPE.ALBUM_LIST;
				dbHelper = GreenDaoManager.getCollectAlbumDao();
				list = WallpaperListManager.getInstance()
						.getWallpaperList(999999995);
				break;
			case "post":
				listType = CloudManager.LIST_TYPE.POST_LIST;
				dbHelper = GreenDaoManager.getCollectPostDao();
				list = WallpaperListManager.getInstance()
						.getWallpaperList(999999979);
				break;
		}
		if (dbHelper != null) {
			List<Integer> idList = dbHelper.queryAll();
			if (!ListUtils.isEmpty(idList)) {
				ids.addAll(idList);
			}
		}
		if (list instanceof ICollectList) {
			collectList = (ICollectList) list;
		}
	}
	
	public synchronized void add(List<BaseData> dataList, boolean isNeedSync) {
		if (dataList == null || dataList.size() == 0) {
			return;
		}
		List<Integer> posIds = new ArrayList<>();
		for (BaseData data : dataList) {
			if (data == null || data.getDataid() <= 0) {
				continue;
			}
			if (!contains(data.getDataid())) {
				if (null != collectList) {
					collectList.insert(data);
				}
				posIds.add(data.getDataid());
			}
		}
		if (posIds.size() == 0) {
			return;
		}
		if (ids != null) {
			ids.addAll(0, posIds);
		}
		if (isNeedSync) {
			CloudManager.add(listType, posIds);
		}
		AppExecutors.getInstance().diskIO().execute(() -> {
			if (dbHelper != null) {
				dbHelper.insert(posIds);
			}
		});
		notifyListChange();
	}
	
	public synchronized void add(BaseData data, boolean isNeedSync) {
		if (data == null) {
			return;
		}
		int posId = data.getDataid();
		if (posId < 0 || contains(posId)) {
			// if the pic of the ID has been added to List, just return
			return;
		}
		if (null != collectList) {
			collectList.insert(data);
		}
		addIdAndSync(posId, isNeedSync);
	}
	
	public synchronized void remove(Integer posId, boolean isNeedSync) {
		if (posId < 0) {
			return;
		}
		if (ids != null) {
			ids.remove(posId);
		}
		if (collectList != null) {
			collectList.remove(posId);
		}
		if (isNeedSync) {
			List<Integer> list = new ArrayList<>();
			list.add(posId);
			CloudManager.remove(listType, list);
		}
		AppExecutors.getInstance().diskIO().execute(() -> {
			if (dbHelper != null) {
				dbHelper.remove(posId);
			}
		});
		notifyListChange();
	}
	
	public synchronized void remove(List<Integer> posIds, boolean isNeedSync) {
		if (ids != null) {
			ids.removeAll(posIds);
		}
		if (collectList != null) {
			collectList.remove(posIds);
		}
		if (isNeedSync) {
			CloudManager.remove(listType, posIds);
		}
		AppExecutors.getInstance().diskIO().execute(() -> {
			if (dbHelper != null) {
				dbHelper.remove(posIds);
			}
		});
		notifyListChange();
	}
	
	/**
	 * 添加id到本地列表和数据库，需要时同步到云端
	 */
	private synchronized void addIdAndSync(Integer posId, boolean isNeedSync) {
		if (posId < 0) {
			return;
		}
		if (ids != null) {
			ids.add(0, posId);
		}
		if (isNeedSync) {
			List<Integer> list = new ArrayList<>();
			list.add(posId);
			CloudManager.add(listType, list);
		}
		AppExecutors.getInstance().diskIO().execute(() -> {
			if (dbHelper != null) {
				dbHelper.insert(posId);
			}
		});
		notifyListChange();
	}
	
	public void notifyListChange() {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_COLLECT_LIST_CHANGE, tag);
		EventManager.getInstance().sendEvent("event_collect_list_change", bundle);
		
		loadFirstPage();
	}
	
	public void loadFirstPage() {
	}
	
	public synchronized List<Integer> get() {
		return ids;
	}
	
	public synchronized int getSize() {
		if (ids != null) {
			return ids.size();
		}
		return 0;
	}
	
	/**
	 * @return true if the pic is in the collect list.
	 */
	public synchronized boolean contains(Integer posId) {
		if (ids != null) {
			return ids.contains(posId);
		}
		return false;
	}
	
	
	public synchronized void add(List<Integer> posIds) {
		if (ids != null) {
			ids.addAll(0, posIds);
		}
		if (null != collectList) {
			collectList.clear();
		}
		
		AppExecutors.getInstance().diskIO().execute(() -> {
			if (dbHelper != null) {
				dbHelper.insert(posIds);
			}
		});
		notifyListChange();
	}
	
	public synchronized void clear(boolean isNeedSync) {
		if (ids != null) {
			ids.clear();
		}
		if (collectList != null) {
			collectList.clear();
		}
		if (isNeedSync) {
			CloudManager.clear(listType);
		}
		AppExecutors.getInstance().diskIO().execute(() -> {
			if (null != dbHelper) {
				dbHelper.clear();
			}
		});
		notifyListChange();
	}
}
