/*
 * Sets up the schema version 1 database for six entity DAOs. createAllTables runs each DAO's
 * CREATE TABLE, the constructor registers each DAO class so its config goes into daoConfigMap, and
 * newSession hands that map to a DaoSession. OpenHelper opens the database by name and builds the
 * tables when the database is first created.
 */
package com.soldaren.wallpaper.data.db.greendao.entity;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
	public static final int SCHEMA_VERSION = 1;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(Database db, boolean ifNotExists) {
		CollectAlbumDao.createTable(db, ifNotExists);
		CollectImageDao.createTable(db, ifNotExists);
		CollectPostDao.createTable(db, ifNotExists);
		CollectVideoDao.createTable(db, ifNotExists);
		LocalVideoDao.createTable(db, ifNotExists);
		OriginUnlockDao.createTable(db, ifNotExists);
	}

	public DaoMaster(Database db) {
		// Every DAO class must be registered here before newSession, because DaoSession looks up
		// each class's config in daoConfigMap.
		super(db, SCHEMA_VERSION);
		registerDaoClass(CollectAlbumDao.class);
		registerDaoClass(CollectImageDao.class);
		registerDaoClass(CollectPostDao.class);
		registerDaoClass(CollectVideoDao.class);
		registerDaoClass(LocalVideoDao.class);
		registerDaoClass(OriginUnlockDao.class);
	}

	@Override
	public DaoSession newSession() {
		// Session scope caches entities by key, so loading the same key twice in one session
		// returns the same object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

	/**
	 * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
	 */
	public static class OpenHelper extends DatabaseOpenHelper {
		public OpenHelper(Context context, String name) {
			super(context, name, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(Database db) {
			// false is enough here because onCreate runs only for a new database, where none of
			// the tables exist yet.
			createAllTables(db, false);
		}
	}
}
