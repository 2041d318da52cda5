/*
 * Keeps the resource ids of collected posts as CollectPost rows, using the greenDAO CollectPostDao
 * passed to the base helper. Inserts build one entity per id. queryAll returns the ids in
 * descending Id order. Removals issue delete queries matching Res_id, and query or delete errors
 * are printed instead of thrown.
 */
package com.soldaren.wallpaper.data.db.greendao.helper;

import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.data.db.greendao.BaseDaoHelper;
import com.soldaren.wallpaper.data.db.greendao.entity.CollectPost;
import com.soldaren.wallpaper.data.db.greendao.entity.CollectPostDao;

import java.util.ArrayList;
import java.util.List;

public class CollectPostDbHelper extends BaseDaoHelper<CollectPost, Long, CollectPostDao> implements ICollectDbHelper {

	public CollectPostDbHelper(CollectPostDao dbDao) {
		super(dbDao);
	}

	public CollectPostDao getDaoDb() {
		return mDbDao;
	}

	/**
	 * 批量插入
	 */
	public void insert(List<Integer> array) {
		// Reads the list back to front and discards ids of zero or less, so [4, 0, 8] produces
		// entities for 8 then 4.
		if (!ListUtils.isEmpty(array)) {
			List<CollectPost> list = new ArrayList<>();
			for (int i = array.size() - 1; i >= 0; i--) {
				Integer item = array.get(i);
				if (item > 0) {
					list.add(new CollectPost(item));
				}
			}
			_insert(list);
		}
	}

	@Override
	public void insert(int res_id) {
		// No positive-id filter here, unlike the batch insert.
		_insert(new CollectPost(res_id));
	}

	@Override
	public List<Integer> queryAll() {
		// With no rows the result is an empty list, but an exception yields null, so callers must
		// handle both cases.
		try {
			List<CollectPost> _space = mDbDao.queryBuilder()
					.orderDesc(CollectPostDao.Properties.Id)
					.list();
			List<Integer> list = new ArrayList<>();
			if (!ListUtils.isEmpty(_space)) {
				for (CollectPost item : _space) {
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
				mDbDao.queryBuilder().where(CollectPostDao.Properties.Res_id.in(ids))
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
			mDbDao.queryBuilder().where(CollectPostDao.Properties.Res_id.eq(res_id))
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
