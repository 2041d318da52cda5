/*
 * Stores LocalVideo rows through the greenDAO LocalVideoDao passed to the base helper, and looks
 * them up by path.
 */
package com.soldaren.wallpaper.data.db.greendao.helper;

import com.soldaren.wallpaper.data.db.greendao.BaseDaoHelper;
import com.soldaren.wallpaper.data.db.greendao.entity.LocalVideo;
import com.soldaren.wallpaper.data.db.greendao.entity.LocalVideoDao;

import java.util.List;

public class LocalVideoDbHelper extends BaseDaoHelper<LocalVideo, Long, LocalVideoDao> {

	public LocalVideoDbHelper(LocalVideoDao dbDao) {
		super(dbDao);
	}


	public LocalVideoDao getDaoDb() {
		return mDbDao;
	}

	public void insert(LocalVideo item) {
		_insert(item);
	}

	/**
	 * Matches the path exactly, and unlike the collect helpers, lets query exceptions reach the
	 * caller.
	 */
	public List<LocalVideo> queryPath(String path) {

		return mDbDao.queryBuilder()
				.where(LocalVideoDao.Properties.Path.eq(path))
				.list();
	}
}
