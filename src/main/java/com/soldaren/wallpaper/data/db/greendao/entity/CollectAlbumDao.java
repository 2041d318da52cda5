/*
 * Maps CollectAlbum objects to rows of the COLLECT_ALBUM table. It creates the table, binds an
 * entity's fields to statement parameters, rebuilds entities from cursor columns and reports the
 * row key. Its methods share one layout: _id is column 0 and parameter 1, and RES_ID is column 1
 * and parameter 2, matching the Property ordinals. After an insert, greenDAO passes the new row id
 * through updateKeyAfterInsert, so the entity takes the id SQLite chose.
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
 * DAO for table "COLLECT_ALBUM".
 */
public class CollectAlbumDao extends AbstractDao<CollectAlbum, Long> {

	public static final String TABLENAME = "COLLECT_ALBUM";

	/**
	 * Properties of entity CollectAlbum.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Res_id = new Property(1, int.class, "res_id", false, "RES_ID");
	}

	public CollectAlbumDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// When ifNotExists is true, IF NOT EXISTS is added, so calling this on an existing table
		// does nothing instead of raising an SQL error.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"COLLECT_ALBUM\" (" +
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"\"RES_ID\" INTEGER NOT NULL );");
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, CollectAlbum entity) {
		// Bindings are cleared first because statements are reused. Without this, a null id would
		// keep the previous entity's id bound.
		stmt.clearBindings();
		Long id = entity.getId();
		// A null id is left unbound, which means NULL. Because _id is INTEGER PRIMARY KEY
		// AUTOINCREMENT, SQLite then assigns the next id.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getRes_id());
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, CollectAlbum entity) {
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getRes_id());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is the cursor column where this entity's columns start. A NULL _id yields null
		// rather than 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public CollectAlbum readEntity(Cursor cursor, int offset) {
		return new CollectAlbum(readKey(cursor, offset), cursor.getInt(offset + 1));
	}

	@Override
	public void readEntity(Cursor cursor, CollectAlbum entity, int offset) {
		// This variant refills an existing object in place instead of allocating a new one.
		entity.setId(readKey(cursor, offset));
		entity.setRes_id(cursor.getInt(offset + 1));
	}

	@Override
	protected final Long updateKeyAfterInsert(CollectAlbum entity, long rowId) {
		// rowId is the value SQLite assigned. Storing it lets later updates or deletes by key find
		// this row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(CollectAlbum entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	public boolean hasKey(CollectAlbum entity) {
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}
}
