/*
 * Keeps the resource ids of collected videos as CollectVideo rows, using the greenDAO
 * CollectVideoDao handed to the base helper. Each inserted id becomes one entity. queryAll maps
 * rows to ids sorted by Id descending. Deletes match on Res_id, and errors from queries or deletes
 * are printed rather than rethrown.
 */
package com.soldaren.wallpaper.data.db.greendao.helper;

import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.data.db.greendao.BaseDaoHelper;
import com.soldaren.wallpaper.data.db.greendao.entity.CollectVideo;
import com.soldaren.wallpaper.data.db.greendao.entity.CollectVideoDao;

import java.util.ArrayList;
import java.util.List;

public class CollectVideoDbHelper extends BaseDaoHelper<CollectVideo, Long, CollectVideoDao> implements ICollectDbHelper {

	public CollectVideoDbHelper(CollectVideoDao dbDao) {
		super(dbDao);
	}

	public CollectVideoDao getDaoDb() {
		return mDbDao;
	}

	/**
	 * 批量插入
	 */
	public void insert(List<Integer> array) {
		// Goes from the end of the list to the start, skipping ids not above zero, so [2, 0, 6]
		// gives entities for 6 then 2.
		if (!ListUtils.isEmpty(array)) {
			List<CollectVideo> list = new ArrayList<>();
			for (int i = array.size() - 1; i >= 0; i--) {
				Integer item = array.get(i);
				if (item > 0) {
					list.add(new CollectVideo(item));
				}
			}
			_insert(list);
		}
	}

	@Override
	public void insert(int res_id) {
		// Unlike the batch path, ids of zero or below are not rejected.
		_insert(new CollectVideo(res_id));
	}

	@Override
	public List<Integer> queryAll() {
		// Returns an empty list for an empty table and null when the query throws, so callers must
		// check both.
		try {
			List<CollectVideo> _space = mDbDao.queryBuilder()
					.orderDesc(CollectVideoDao.Properties.Id)
					.list();
			List<Integer> list = new ArrayList<>();
			if (!ListUtils.isEmpty(_space)) {
				for (CollectVideo item : _space) {
					if (null != item) {
						list.add(item.getRes_id());
					}
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void remove(List<Integer> ids) {
		if (!ListUtils.isEmpty(ids)) {
			try {
				mDbDao.queryBuilder().where(CollectVideoDao.Properties.Res_id.in(ids))
						.buildDelete()
						.executeDeleteWithoutDetachingEntities();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void remove(int res_id) {
		try {
			mDbDao.queryBuilder().where(CollectVideoDao.Properties.Res_id.eq(res_id))
					.buildDelete()
					.executeDeleteWithoutDetachingEntities();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clear() {
		_deleteAll();
	}

}
