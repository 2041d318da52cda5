/*
 * Base class for the per-table helpers, holding the greenDAO Dao for one entity type. Its insert
 * and delete-all wrappers catch every exception, print it and return normally, so callers cannot
 * tell whether a write happened.
 */
package com.soldaren.wallpaper.data.db.greendao;

import org.greenrobot.greendao.AbstractDao;

import java.util.List;

/**
 * 各表帮助类的基类，持有对应的greenDAO Dao；写入失败只打印异常
 */
public abstract class BaseDaoHelper<T, K, D extends AbstractDao<T, K>> {
	/**
	 * Type parameters: T is the entity, K its key type, and D the Dao bound to both.
	 */
	protected D mDbDao;

	public BaseDaoHelper(D dbDao) {
		mDbDao = dbDao;
	}

	protected void _insert(T item) {
		try {
			mDbDao.insert(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在一个事务中批量插入
	 */
	protected void _insert(List<T> list) {
		try {
			mDbDao.insertInTx(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void _deleteAll() {
		try {
			mDbDao.deleteAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
