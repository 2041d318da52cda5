/*
 * Keeps the user's saved still wallpapers in one SQLite table and converts rows to and from
 * WallpaperData. Schema creation and upgrade follow the same pattern as the album table. Insert
 * and delete go through the inherited transactional execSQL, and rows are matched by imageid.
 * Flags are written as "1" or "0" and read back by comparing the integer to 1.
 */
package com.soldaren.wallpaper.data.db.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldaren.wallpaper.data.db.sqlite.table.IDbAction;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.WallpaperData;

public class UserImageDao extends BaseDbDao {

	/**
	 * original and watermark_url are in the base schema here and are also added by onUpgrade for
	 * older databases, which addColumn tolerates.
	 */
	public void createTable(SQLiteDatabase db) {
		try {
			// create the table SQL
			StringBuilder sqlCreateTable = new StringBuilder();
			sqlCreateTable.append("CREATE TABLE IF NOT EXISTS ");
			sqlCreateTable.append("wallpaper_melnodex_user_list");
			sqlCreateTable.append("(");
			sqlCreateTable.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
			sqlCreateTable.append("imageid INTEGER, ");
			sqlCreateTable.append("name VARCHAR, ");
			sqlCreateTable.append("author VARCHAR, ");
			sqlCreateTable.append("url VARCHAR, ");
			sqlCreateTable.append("thumb_url VARCHAR, ");
			sqlCreateTable.append("path VARCHAR, ");
			sqlCreateTable.append("uploader VARCHAR, ");
			sqlCreateTable.append("down_count INTEGER, ");
			sqlCreateTable.append("isnew INTEGER, ");
			sqlCreateTable.append("tag_words VARCHAR, ");
			sqlCreateTable.append("width INTEGER, ");
			sqlCreateTable.append("height INTEGER, ");
			sqlCreateTable.append("category INTEGER, ");
			sqlCreateTable.append("size_in_bytes INTEGER, ");
			sqlCreateTable.append("current_in_use INTEGER, ");
			sqlCreateTable.append("original INTEGER, ");
			sqlCreateTable.append("watermark_url VARCHAR ");
			sqlCreateTable.append(" );");
			db.execSQL(sqlCreateTable.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//删除单条 imageid==wpId
	public void delete(final int wpId) {
		execSQL(new IDbAction() {
			@Override
			public void action(SQLiteDatabase db) {
				// wpId is an int, so concatenation yields a plain number. Every row with that
				// imageid is deleted.
				String sql = "delete from " + "wallpaper_melnodex_user_list" + " where imageid=" + wpId;
				db.execSQL(sql);
			}
		});
	}

	//插入一条数据
	public void insert(final BaseData data) {
		// Input that is not WallpaperData, including null, is skipped silently.
		if (data instanceof WallpaperData) {
			execSQL(new IDbAction() {
				@Override
				public void action(SQLiteDatabase db) {
					db.insert("wallpaper_melnodex_user_list", null, toContentValues((WallpaperData) data));
				}
			});
		}
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 3) {
			// Each column is probed separately, so a table that already has one of the two still
			// gets the other.
			addColumn(db, "wallpaper_melnodex_user_list", "original", " INTEGER ");
			addColumn(db, "wallpaper_melnodex_user_list", "watermark_url", " VARCHAR ");
		}
	}

	public BaseData toImageData(Cursor cursor) {
		if (null == cursor) {
			return null;
		}
		WallpaperData wpData = new WallpaperData();
		wpData.setDataid(csGetInt(cursor, "imageid"));
		wpData.setName(csGetStr(cursor, "name"));
		wpData.setAuthor(csGetStr(cursor, "author"));
		wpData.url = csGetStr(cursor, "url");
		wpData.thumblink = csGetStr(cursor, "thumb_url");
		wpData.localPath = csGetStr(cursor, "path");
		wpData.setUploader(csGetStr(cursor, "uploader"));
		wpData.downnum = csGetInt(cursor, "down_count");
		wpData.isnew = csGetInt(cursor, "isnew") == 1;
		wpData.tag_words = csGetStr(cursor, "tag_words");
		wpData.width = csGetInt(cursor, "width");
		wpData.height = csGetInt(cursor, "height");
		wpData.category = csGetInt(cursor, "category");
		wpData.size_in_byte = csGetInt(cursor, "size_in_bytes");
		// Flags stored as "1" or "0" text in INTEGER columns are read with getInt. SQLite's
		// integer affinity stores them as numbers, so the comparison with 1 works.
		wpData.isuse = csGetInt(cursor, "current_in_use") == 1;
		wpData.original = csGetInt(cursor, "original") == 1;
		wpData.watermark_url = csGetStr(cursor, "watermark_url");
		return wpData;
	}

	private ContentValues toContentValues(WallpaperData wpData) {
		if (null == wpData) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("imageid", wpData.getDataid());
		values.put("name", wpData.getName());
		values.put("author", wpData.getAuthor());
		values.put("url", wpData.url);
		values.put("thumb_url", wpData.thumblink);
		values.put("path", wpData.localPath);
		values.put("uploader", wpData.getUploader());
		// A zero download count is replaced by a random value. Math.random() * 901 lies in [0,
		// 901), and the cast gives 0 to 900, so the stored count is 100 to 1000; for example, 0.5
		// gives 450 + 100 = 550. A nonzero count is kept as is.
		int downnum = (wpData.downnum == 0) ? 100 + (int) (Math.random() * 901) : wpData.downnum;
		values.put("down_count", downnum);
		values.put("isnew", wpData.isnew ? "1" : "0");
		values.put("tag_words", wpData.tag_words);
		values.put("width", wpData.width);
		values.put("height", wpData.height);
		values.put("category", wpData.category);
		values.put("size_in_bytes", wpData.size_in_byte);
		values.put("current_in_use", wpData.isuse ? "1" : "0");
		values.put("original", wpData.original ? "1" : "0");
		values.put("watermark_url", wpData.watermark_url);
		return values;
	}

}
