/*
 * Maps LocalVideo objects to the LOCAL_VIDEO table for greenDAO, using three columns: _id, RES_ID
 * and a nullable PATH. The bindValues pair writes an entity into an insert or update statement.
 * readKey and readEntity rebuild an entity from a cursor row starting at a given offset, and
 * updateKeyAfterInsert stores the new row id in the entity. Column positions must agree across
 * Properties, bind slots 1 to 3 and cursor offsets +0 to +2.
 */
package com.soldaren.wallpaper.data.db.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_VIDEO".
 */
public class LocalVideoDao extends AbstractDao<LocalVideo, Long> {

	public static final String TABLENAME = "LOCAL_VIDEO";

	/**
	 * Properties of entity LocalVideo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Res_id = new Property(1, int.class, "res_id", false, "RES_ID");
		public final static Property Path = new Property(2, String.class, "path", false, "PATH");
	}

	public LocalVideoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// PATH has no NOT NULL, unlike RES_ID, so a LocalVideo with a null path can be stored.
		db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_VIDEO\" (" +
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"\"RES_ID\" INTEGER NOT NULL ," +
				"\"PATH\" TEXT);");
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, LocalVideo entity) {
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getRes_id());
		// A null path is left unbound, which after clearBindings writes NULL; readEntity maps NULL
		// back to null.
		String path = entity.getPath();
		if (path != null) {
			stmt.bindString(3, path);
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, LocalVideo entity) {
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getRes_id());
		String path = entity.getPath();
		if (path != null) {
			stmt.bindString(3, path);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public LocalVideo readEntity(Cursor cursor, int offset) {
		// The isNull check keeps a NULL PATH as null instead of calling getString on it. With
		// offset 0, id comes from column 0, res_id from column 1 and path from column 2.
		return new LocalVideo(readKey(cursor, offset), cursor.getInt(offset + 1),
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	@Override
	public void readEntity(Cursor cursor, LocalVideo entity, int offset) {
		entity.setId(readKey(cursor, offset));
		entity.setRes_id(cursor.getInt(offset + 1));
		entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	@Override
	protected final Long updateKeyAfterInsert(LocalVideo entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(LocalVideo entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	public boolean hasKey(LocalVideo entity) {
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}
}
