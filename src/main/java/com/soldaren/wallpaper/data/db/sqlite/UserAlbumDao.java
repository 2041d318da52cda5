/*
 * Stores albums the user has saved in one SQLite table and converts between AlbumData and rows.
 * createTable and onUpgrade shape the schema, and insert and delete each run as a single
 * transaction through the inherited execSQL. toAlbumData rebuilds an album from a cursor
 * positioned on a row. Rows are matched by the album's id in albumid rather than by the
 * auto-increment id, and insert does no duplicate check.
 */
package com.soldaren.wallpaper.data.db.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldaren.wallpaper.data.db.sqlite.table.IDbAction;
import com.soldaren.wallpaper.model.AlbumData;
import com.soldaren.wallpaper.model.BaseData;

public class UserAlbumDao extends BaseDbDao {

	/**
	 * IF NOT EXISTS makes a repeat call a no-op on an existing table. Errors are printed and
	 * swallowed.
	 */
	public void createTable(SQLiteDatabase db) {
		try {
			StringBuilder sqlCreateTable = new StringBuilder();
			sqlCreateTable.append("CREATE TABLE IF NOT EXISTS ");
			sqlCreateTable.append("wallpaper_melnodex_user_album_list");
			sqlCreateTable.append("(");
			sqlCreateTable.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
			sqlCreateTable.append("albumid INTEGER, ");
			sqlCreateTable.append("name VARCHAR, ");
			sqlCreateTable.append("author VARCHAR, ");
			sqlCreateTable.append("thumb_url1 VARCHAR, ");
			sqlCreateTable.append("thumb_url2 VARCHAR, ");
			sqlCreateTable.append("thumb_url3 VARCHAR, ");
			sqlCreateTable.append("thumb_url4 VARCHAR, ");
			sqlCreateTable.append("thumb_url5 VARCHAR, ");
			sqlCreateTable.append("thumb_url6 VARCHAR, ");
			sqlCreateTable.append("thumb_url7 VARCHAR, ");
			sqlCreateTable.append("thumb_url8 VARCHAR, ");
			sqlCreateTable.append("thumb_url9 VARCHAR, ");
			// Column thumb_url0 holds thumblink10. toAlbumData and toContentValues use the same
			// pairing, so the value round-trips.
			sqlCreateTable.append("thumb_url0 VARCHAR, ");
			sqlCreateTable.append("thumb_url11 VARCHAR, ");
			sqlCreateTable.append("thumb_url12 VARCHAR, ");
			sqlCreateTable.append("intro VARCHAR, ");
			sqlCreateTable.append("uploader VARCHAR, ");
			sqlCreateTable.append("pic_count INTEGER, ");
			sqlCreateTable.append("date VARCHAR, ");
			sqlCreateTable.append("original INTEGER ");
			sqlCreateTable.append(" );");
			db.execSQL(sqlCreateTable.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//删除单条 albumid==albumId
	public void delete(final int albumId) {
		execSQL(new IDbAction() {
			@Override
			public void action(SQLiteDatabase db) {
				// Removes every row with this albumid, so duplicates left by repeated inserts all
				// go.
				String sql = "delete from " + "wallpaper_melnodex_user_album_list" + " where albumid=" + albumId;
				db.execSQL(sql);
			}
		});
	}

	//插入一条数据
	public void insert(final BaseData data) {
		// Any other subtype, or null, is ignored without error, since instanceof is false for
		// both.
		if (data instanceof AlbumData) {
			execSQL(new IDbAction() {
				@Override
				public void action(SQLiteDatabase db) {
					db.insert("wallpaper_melnodex_user_album_list", null, toContentValues((AlbumData) data));
				}
			});
		}
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases created before version 3 lack the original column. For example, an upgrade
		// from 2 to 3 adds it, while addColumn skips it when createTable already made it.
		if (oldVersion < 3) {
			addColumn(db, "wallpaper_melnodex_user_album_list", "original", " INTEGER ");
		}
	}

	/**
	 * Reads the cursor's current row. Through the inherited readers, an absent int column becomes
	 * -1 and an absent text column becomes null.
	 */
	public BaseData toAlbumData(Cursor cursor) {
		if (null == cursor) {
			return null;
		}
		AlbumData albumData = new AlbumData();
		albumData.setDataid(csGetInt(cursor, "albumid"));
		albumData.setName(csGetStr(cursor, "name"));
		albumData.setAuthor(csGetStr(cursor, "author"));
		albumData.thumblink1 = csGetStr(cursor, "thumb_url1");
		albumData.thumblink2 = csGetStr(cursor, "thumb_url2");
		albumData.thumblink3 = csGetStr(cursor, "thumb_url3");
		albumData.thumblink4 = csGetStr(cursor, "thumb_url4");
		albumData.thumblink5 = csGetStr(cursor, "thumb_url5");
		albumData.thumblink6 = csGetStr(cursor, "thumb_url6");
		albumData.thumblink7 = csGetStr(cursor, "thumb_url7");
		albumData.thumblink8 = csGetStr(cursor, "thumb_url8");
		albumData.thumblink9 = csGetStr(cursor, "thumb_url9");
		albumData.thumblink10 = csGetStr(cursor, "thumb_url0");
		albumData.thumblink11 = csGetStr(cursor, "thumb_url11");
		albumData.thumblink12 = csGetStr(cursor, "thumb_url12");
		albumData.intro = csGetStr(cursor, "intro");
		albumData.setUploader(csGetStr(cursor, "uploader"));
		albumData.count = csGetInt(cursor, "pic_count");
		albumData.date = csGetStr(cursor, "date");
		// Only a stored 1 gives true; 0, or -1 for a missing column, gives false.
		albumData.original = csGetInt(cursor, "original") == 1;
		return albumData;
	}

	/**
	 * Mirrors toAlbumData column by column and leaves the auto-increment id for SQLite to assign.
	 */
	private ContentValues toContentValues(AlbumData data) {
		if (null == data) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("albumid", data.getDataid());
		values.put("name", data.getName());
		values.put("author", data.getAuthor());
		values.put("thumb_url1", data.thumblink1);
		values.put("thumb_url2", data.thumblink2);
		values.put("thumb_url3", data.thumblink3);
		values.put("thumb_url4", data.thumblink4);
		values.put("thumb_url5", data.thumblink5);
		values.put("thumb_url6", data.thumblink6);
		values.put("thumb_url7", data.thumblink7);
		values.put("thumb_url8", data.thumblink8);
		values.put("thumb_url9", data.thumblink9);
		values.put("thumb_url0", data.thumblink10);
		values.put("thumb_url11", data.thumblink11);
		values.put("thumb_url12", data.thumblink12);
		values.put("intro", data.intro);
		values.put("uploader", data.getUploader());
		values.put("pic_count", data.count);
		values.put("date", data.date);
		values.put("original", data.original);
		return values;
	}

}
