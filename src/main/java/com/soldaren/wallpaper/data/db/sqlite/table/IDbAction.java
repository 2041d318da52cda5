/*
 * Callback that receives an open SQLiteDatabase to run some work against.
 */
package com.soldaren.wallpaper.data.db.sqlite.table;

import android.database.sqlite.SQLiteDatabase;

public interface IDbAction {
	
	public void action(SQLiteDatabase db);
}
