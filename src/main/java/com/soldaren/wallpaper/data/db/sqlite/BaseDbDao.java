/*
 * Shared helpers for the wallpaper DAOs. addColumn changes the schema only when a probe query
 * shows the column is absent. The cursor readers map a missing cursor or a missing column to
 * sentinel values. execSQL runs a write callback inside one transaction on the helper's writable
 * database. Subclasses call addColumn from their upgrade paths, the readers when turning rows into
 * objects, and execSQL for inserts and deletes.
 */
package com.soldaren.wallpaper.data.db.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldaren.wallpaper.data.db.SQLiteDbHelper;
import com.soldaren.wallpaper.data.db.sqlite.table.IDbAction;

public abstract class BaseDbDao {

	/**
	 * 升级表格，增加列，如当前已存在该列，则不再添加
	 */
	public void addColumn(SQLiteDatabase db, String tab_name, String col_name, String col_type) {
		// col_type is appended with no separator, so it must carry its own leading space, as in "
		// INTEGER ". A failed ALTER is printed and swallowed.
		if (!isColumnExist(db, tab_name, col_name)) {
			StringBuilder sql = new StringBuilder("ALTER TABLE ");
			sql.append(tab_name).append(" ADD COLUMN ");
			sql.append(col_name).append(col_type);
			try {
				db.execSQL(sql.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从Cursor中获取数字
	 * @return 0:未找到cursor，-1:根据colName未找到列，其他:返回值
	 */
	public int csGetInt(Cursor cursor, String colName) {
		if (cursor == null) {
			return 0;
		}
		int columnIndex = cursor.getColumnIndex(colName);
		// -1 means the column is absent, so callers that test the result against 1 read false.
		if (columnIndex == -1) {
			return -1;
		}
		return cursor.getInt(columnIndex);
	}

	/**
	 * 从Cursor中获取String
	 * @return 空字符串:未找到cursor，null:根据colName未找到列，其他:返回值
	 */
	public String csGetStr(Cursor cursor, String colName) {
		if (cursor == null) {
			return "";
		}
		int columnIndex = cursor.getColumnIndex(colName);
		if (columnIndex == -1) {
			return null;
		}
		return cursor.getString(columnIndex);
	}

	protected void execSQL(IDbAction iDbAction) {
		SQLiteDatabase db = null;
		try {
			SQLiteDbHelper helper = SQLiteDbHelper.getInstance();
			db = helper.getWritableDatabase();
			db.beginTransaction();

			if (iDbAction != null) {
				iDbAction.action(db);
			}

			// If the action throws, this line is skipped and endTransaction rolls the work back.
			// The exception is only printed, so callers can't tell the write failed.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db) {
				try {
					db.endTransaction();
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 检查表中是否存在指定列
	 * @return 存在返回true，不存在返回false
	 */
	public boolean isColumnExist(SQLiteDatabase db, String table, String column_name) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows, but the cursor still reports the table's column names,
			// which is all the check needs. Any error, such as a missing table, leaves the result
			// false.
			cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
			if (cursor != null && cursor.getColumnIndex(column_name) != -1) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

}
