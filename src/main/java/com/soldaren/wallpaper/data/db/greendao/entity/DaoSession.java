/*
 * Builds one DAO per entity for a single session. Each DAO gets its own copy of the master's
 * config with a fresh identity scope. Each DAO is also registered under its entity class, so the
 * session's generic entity calls reach the right DAO. The getters return these same instances for
 * as long as the session lives.
 */
package com.soldaren.wallpaper.data.db.greendao.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity, each with its own identity scope.
 */
public class DaoSession extends AbstractDaoSession {

	private final CollectAlbumDao collectAlbumDao;
	private final CollectImageDao collectImageDao;
	private final CollectPostDao collectPostDao;
	private final CollectVideoDao collectVideoDao;
	private final LocalVideoDao localVideoDao;
	private final OriginUnlockDao originUnlockDao;

	public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
			daoConfigMap) {
		super(db);

		// Each DAO receives this session. The config map must hold all six DAO classes; otherwise
		// the lookup in config returns null and calling clone on it throws.
		collectAlbumDao = new CollectAlbumDao(config(daoConfigMap, CollectAlbumDao.class, type), this);
		collectImageDao = new CollectImageDao(config(daoConfigMap, CollectImageDao.class, type), this);
		collectPostDao = new CollectPostDao(config(daoConfigMap, CollectPostDao.class, type), this);
		collectVideoDao = new CollectVideoDao(config(daoConfigMap, CollectVideoDao.class, type), this);
		localVideoDao = new LocalVideoDao(config(daoConfigMap, LocalVideoDao.class, type), this);
		originUnlockDao = new OriginUnlockDao(config(daoConfigMap, OriginUnlockDao.class, type), this);

		// registerDao lets session calls such as insert(entity) find the DAO from the entity's
		// class.
		registerDao(CollectAlbum.class, collectAlbumDao);
		registerDao(CollectImage.class, collectImageDao);
		registerDao(CollectPost.class, collectPostDao);
		registerDao(CollectVideo.class, collectVideoDao);
		registerDao(LocalVideo.class, localVideoDao);
		registerDao(OriginUnlock.class, originUnlockDao);
	}

	private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
			Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
		// Cloning leaves the master's DaoConfig untouched, so two sessions built from one
		// DaoMaster get separate identity scopes instead of sharing cached entities.
		DaoConfig config = daoConfigMap.get(daoClass).clone();
		config.initIdentityScope(type);
		return config;
	}

	public CollectAlbumDao getCollectAlbumDao() {
		return collectAlbumDao;
	}

	public CollectImageDao getCollectImageDao() {
		return collectImageDao;
	}

	public CollectPostDao getCollectPostDao() {
		return collectPostDao;
	}

	public CollectVideoDao getCollectVideoDao() {
		return collectVideoDao;
	}

	public LocalVideoDao getLocalVideoDao() {
		return localVideoDao;
	}

	public OriginUnlockDao getOriginUnlockDao() {
		return originUnlockDao;
	}
}
