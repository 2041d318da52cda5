/*
 * Opens one greenDAO database and hands out one helper per table, each wrapping that table's Dao
 * from a single shared DaoSession. Every static getter reads a field of the nested Holder class.
 * The first getter call therefore loads Holder, which opens the database file and builds all six
 * helpers at once. Later calls return those same objects. BaseApplication.getContext() must
 * already return a usable context when that first call happens.
 */
package com.soldaren.wallpaper.data.db;

import com.soldaren.common.BaseApplication;
import com.soldaren.wallpaper.data.db.greendao.entity.DaoMaster;
import com.soldaren.wallpaper.data.db.greendao.entity.DaoSession;
import com.soldaren.wallpaper.data.db.greendao.helper.CollectAlbumDbHelper;
import com.soldaren.wallpaper.data.db.greendao.helper.CollectImageDbHelper;
import com.soldaren.wallpaper.data.db.greendao.helper.CollectPostDbHelper;
import com.soldaren.wallpaper.data.db.greendao.helper.CollectVideoDbHelper;
import com.soldaren.wallpaper.data.db.greendao.helper.LocalVideoDbHelper;
import com.soldaren.wallpaper.data.db.greendao.helper.OriginUnlockDbHelper;

/**
 * greenDAO数据库入口：首次使用时打开数据库，各表帮助类共用一个DaoSession
 */
public class GreenDaoManager {
	/**
	 * This file is separate from the sqlite database that SQLiteDbHelper opens.
	 */
	private static final String DB_NAME = "wallpaper_greendao.db";

	public static CollectImageDbHelper getCollectImageDao() {
		return Holder.COLLECT_IMAGE;
	}

	public static CollectVideoDbHelper getCollectVideoDao() {
		return Holder.COLLECT_VIDEO;
	}

	public static CollectAlbumDbHelper getCollectAlbumDao() {
		return Holder.COLLECT_ALBUM;
	}

	public static CollectPostDbHelper getCollectPostDao() {
		return Holder.COLLECT_POST;
	}

	public static OriginUnlockDbHelper getOriginUnlockDao() {
		return Holder.ORIGIN_UNLOCK;
	}

	public static LocalVideoDbHelper getLocalVideoDao() {
		return Holder.LOCAL_VIDEO;
	}

	/**
	 * 类加载即打开数据库，线程安全且只打开一次
	 */
	private static class Holder {
		/**
		 * Field order matters: the helper fields below read SESSION, so it must be assigned first.
		 * getWritableDb() opens the file, creating it if needed. If opening throws, Holder's class
		 * initialization fails, so the first getter call throws ExceptionInInitializerError and
		 * later calls throw NoClassDefFoundError.
		 */
		private static final DaoSession SESSION = new DaoMaster(
				new DaoMaster.OpenHelper(BaseApplication.getContext(), DB_NAME).getWritableDb()).newSession();
		/**
		 * Each helper receives its table's Dao from the same session, so all the helpers share one
		 * connection and one session.
		 */
		private static final CollectImageDbHelper COLLECT_IMAGE = new CollectImageDbHelper(SESSION.getCollectImageDao());
		private static final CollectVideoDbHelper COLLECT_VIDEO = new CollectVideoDbHelper(SESSION.getCollectVideoDao());
		private static final CollectAlbumDbHelper COLLECT_ALBUM = new CollectAlbumDbHelper(SESSION.getCollectAlbumDao());
		private static final CollectPostDbHelper COLLECT_POST = new CollectPostDbHelper(SESSION.getCollectPostDao());
		private static final OriginUnlockDbHelper ORIGIN_UNLOCK = new OriginUnlockDbHelper(SESSION.getOriginUnlockDao());
		private static final LocalVideoDbHelper LOCAL_VIDEO = new LocalVideoDbHelper(SESSION.getLocalVideoDao());
	}
}
