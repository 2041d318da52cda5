/*
 * Keeps the resource ids of collected albums as CollectAlbum rows, using the greenDAO
 * CollectAlbumDao handed to the base helper. Inserts wrap ids in entities. queryAll maps rows back
 * to ids ordered by Id descending. Removals run delete queries on Res_id, and query and delete
 * errors are printed rather than thrown.
 */
package com.soldaren.wallpaper.data.db.greendao.helper;

import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.data.db.greendao.BaseDaoHelper;
import com.soldaren.wallpaper.data.db.greendao.entity.CollectAlbum;
import com.soldaren.wallpaper.data.db.greendao.entity.CollectAlbumDao;

import java.util.ArrayList;
import java.util.List;

public class CollectAlbumDbHelper extends BaseDaoHelper<CollectAlbum, Long, CollectAlbumDao> implements ICollectDbHelper {

	public CollectAlbumDbHelper(CollectAlbumDao dbDao) {
		super(dbDao);
	}

	public CollectAlbumDao getDaoDb() {
		return mDbDao;
	}

	/**
	 * 批量插入
	 */
	public void insert(List<Integer> array) {
		// Walks the list from its end and drops ids of zero or below, so [5, 0, 9] becomes
		// entities for 9 then 5.
		if (!ListUtils.isEmpty(array)) {
			List<CollectAlbum> list = new ArrayList<>();
			for (int i = array.size() - 1; i >= 0; i--) {
				Integer item = array.get(i);
				if (item > 0) {
					list.add(new CollectAlbum(item));
				}
			}
			_insert(list);
		}
	}

	@Override
	public void insert(int res_id) {
		// Unlike the batch insert, this does not reject ids of zero or below.
		_insert(new CollectAlbum(res_id));
	}

	@Override
	public List<Integer> queryAll() {
		// Returns an empty list when no rows exist but null if the query throws, so callers must
		// check for both.
		try {
			List<CollectAlbum> _space = mDbDao.queryBuilder()
					.orderDesc(CollectAlbumDao.Properties.Id)
					.list();
			List<Integer> list = new ArrayList<>();
			if (!ListUtils.isEmpty(_space)) {
				for (CollectAlbum item : _space) {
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
				mDbDao.queryBuilder().where(CollectAlbumDao.Properties.Res_id.in(ids))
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
			mDbDao.queryBuilder().where(CollectAlbumDao.Properties.Res_id.eq(res_id))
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
