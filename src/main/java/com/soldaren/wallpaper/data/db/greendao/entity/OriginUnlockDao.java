/*
 * Maps OriginUnlock objects to the ORIGIN_UNLOCK table for greenDAO. Writing goes through
 * bindValues, which puts id into slot 1 and res_id into slot 2. Reading goes through readKey and
 * readEntity, which take the same two columns from a cursor at an offset. updateKeyAfterInsert
 * closes the loop by giving a newly inserted entity its row id. The table has no unique constraint
 * on RES_ID, so the same res_id can be inserted more than once.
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
 * DAO for table "ORIGIN_UNLOCK".
 */
public class OriginUnlockDao extends AbstractDao<OriginUnlock, Long> {

	public static final String TABLENAME = "ORIGIN_UNLOCK";

	/**
	 * Properties of entity OriginUnlock.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Res_id = new Property(1, int.class, "res_id", false, "RES_ID");
	}

	public OriginUnlockDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// Passing true adds IF NOT EXISTS, so the call succeeds when the table is already there;
		// false makes it fail in that case.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"ORIGIN_UNLOCK\" (" +
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"\"RES_ID\" INTEGER NOT NULL );");
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, OriginUnlock entity) {
		// Bindings are cleared before each use so slot 1 stays NULL when id is null, which lets
		// SQLite choose the AUTOINCREMENT key for a new row.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getRes_id());
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, OriginUnlock entity) {
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getRes_id());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public OriginUnlock readEntity(Cursor cursor, int offset) {
		return new OriginUnlock(readKey(cursor, offset), cursor.getInt(offset + 1));
	}

	@Override
	public void readEntity(Cursor cursor, OriginUnlock entity, int offset) {
		entity.setId(readKey(cursor, offset));
		entity.setRes_id(cursor.getInt(offset + 1));
	}

	@Override
	protected final Long updateKeyAfterInsert(OriginUnlock entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(OriginUnlock entity) {
		// Returns null for a null entity and for one whose id was never set; updateKeyAfterInsert
		// sets it after an insert.
		return entity != null ? entity.getId() : null;
	}

	@Override
	public boolean hasKey(OriginUnlock entity) {
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}
}
