/*
 * Android SQLiteOpenHelper singleton for the user image, video and album tables. Both table
 * creation and version upgrades are passed in turn to the three Dao classes, so each Dao owns its
 * own schema.
 */
package com.soldaren.wallpaper.data.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soldaren.common.BaseApplication;
import com.soldaren.wallpaper.data.db.sqlite.UserAlbumDao;
import com.soldaren.wallpaper.data.db.sqlite.UserImageDao;
import com.soldaren.wallpaper.data.db.sqlite.UserVideoDao;

/**
 * 用户图片、视频、专辑列表的sqlite数据库（版本3），建表与升级交给各Dao
 */
public class SQLiteDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "wallpaper_melnodex.db";
	/**
	 * If the file on disk has a lower version, SQLiteOpenHelper calls onUpgrade with both numbers,
	 * for example 2 and 3. Raising this value is how a schema change reaches existing installs.
	 */
	private static final int DB_VERSION = 3;

	public static SQLiteDbHelper getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * The constructor is private so the only instance comes from InstanceHolder, which is created
	 * on the first getInstance call. The database itself opens only when a readable or writable
	 * database is first requested.
	 */
	private SQLiteDbHelper() {
		super(BaseApplication.getContext(), DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This runs only when the database file does not exist yet.
		new UserImageDao().createTable(db);
		new UserVideoDao().createTable(db);
		new UserAlbumDao().createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		new UserImageDao().onUpgrade(db, oldVersion, newVersion);
		new UserVideoDao().onUpgrade(db, oldVersion, newVersion);
		new UserAlbumDao().onUpgrade(db, oldVersion, newVersion);
	}

	private static class InstanceHolder {
		private static final SQLiteDbHelper INSTANCE = new SQLiteDbHelper();
	}
}
