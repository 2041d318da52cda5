/*
 * Records the ids of pictures whose original image was unlocked, as OriginUnlock rows. It offers
 * single and batch inserts, a listing ordered by Id descending, and a full wipe.
 */
package com.soldaren.wallpaper.data.db.greendao.helper;

import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.data.db.greendao.BaseDaoHelper;
import com.soldaren.wallpaper.data.db.greendao.entity.OriginUnlock;
import com.soldaren.wallpaper.data.db.greendao.entity.OriginUnlockDao;

import java.util.ArrayList;
import java.util.List;

public class OriginUnlockDbHelper extends BaseDaoHelper<OriginUnlock, Long, OriginUnlockDao> {

	public OriginUnlockDbHelper(OriginUnlockDao dbDao) {
		super(dbDao);
	}

	public OriginUnlockDao getDaoDb() {
		return mDbDao;
	}

	/**
	 * 记录壁纸解锁原图的id
	 */
	public void insert(int picId ) {
		// Ids of zero or below are ignored, the same filter the batch insert applies.
		if(picId > 0){
			_insert(new OriginUnlock(picId));
		}
	}

	/**
	 * 批量插入
	 */
	public void insert(List<Integer> array) {
		if (!ListUtils.isEmpty(array)) {
			List<OriginUnlock> list = new ArrayList<>();
			for (int i = array.size() - 1; i >= 0; i--) {
				Integer item = array.get(i);
				if (item > 0) {
					list.add(new OriginUnlock(item));
				}
			}
			_insert(list);
		}
	}

	/**
	 * 获取全部解锁过的图记录
	 */
	public List<OriginUnlock> queryAll() {
		// Returns the entities themselves, not ids, and gives null instead of a list when the
		// query throws.
		try {
			List<OriginUnlock> list = mDbDao.queryBuilder()
					.orderDesc(OriginUnlockDao.Properties.Id)
					.list();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void deleteAll(){
		_deleteAll();
	}



}
