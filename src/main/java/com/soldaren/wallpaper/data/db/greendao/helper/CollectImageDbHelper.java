/*
 * Keeps the resource ids of collected images as CollectImage rows, using the greenDAO
 * CollectImageDao given to the base helper. Ids are wrapped in entities on insert. queryAll turns
 * rows back into ids ordered by Id descending. Deletes filter on Res_id, and failures while
 * querying or deleting are printed, not thrown.
 */
package com.soldaren.wallpaper.data.db.greendao.helper;

import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.data.db.greendao.BaseDaoHelper;
import com.soldaren.wallpaper.data.db.greendao.entity.CollectImage;
import com.soldaren.wallpaper.data.db.greendao.entity.CollectImageDao;

import java.util.ArrayList;
import java.util.List;

public class CollectImageDbHelper extends BaseDaoHelper<CollectImage, Long, CollectImageDao> implements ICollectDbHelper {

	public CollectImageDbHelper(CollectImageDao dbDao) {
		super(dbDao);
	}

	public CollectImageDao getDaoDb() {
		return mDbDao;
	}

	/**
	 * 批量插入
	 */
	public void insert(List<Integer> array) {
		// Iterates from the last element backwards and skips ids not above zero, so [3, -1, 7]
		// yields entities for 7 then 3.
		if (!ListUtils.isEmpty(array)) {
			List<CollectImage> list = new ArrayList<>();
			for (int i = array.size() - 1; i >= 0; i--) {
				Integer item = array.get(i);
				if (item > 0) {
					list.add(new CollectImage(item));
				}
			}
			_insert(list);
		}
	}

	@Override
	public void insert(int res_id) {
		// The single insert has no positive-id check, unlike the batch version.
		_insert(new CollectImage(res_id));
	}

	@Override
	public List<Integer> queryAll() {
		// An empty table gives an empty list, while a thrown exception gives null, so callers need
		// both checks.
		try {
			List<CollectImage> _space = mDbDao.queryBuilder()
					.orderDesc(CollectImageDao.Properties.Id)
					.list();
			List<Integer> list = new ArrayList<>();
			if (!ListUtils.isEmpty(_space)) {
				for (CollectImage item : _space) {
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
				mDbDao.queryBuilder().where(CollectImageDao.Properties.Res_id.in(ids))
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
			mDbDao.queryBuilder().where(CollectImageDao.Properties.Res_id.eq(res_id))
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
