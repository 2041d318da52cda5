/*
 * Stores the user's saved videos in one SQLite table, mapping VideoData fields to columns.
 * onUpgrade brings older schemas forward in two steps, and toVideoData reads the later-added
 * columns inside try blocks with fallback values. Inserts and deletes run through the inherited
 * execSQL, one transaction each, keyed by livewallpaperid. has_sound is kept as text and converted
 * through ConvertUtils in both directions.
 */
package com.soldaren.wallpaper.data.db.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldaren.wallpaper.data.db.sqlite.table.IDbAction;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.utils.ConvertUtils;

public class UserVideoDao extends BaseDbDao {

	/**
	 * IF NOT EXISTS leaves an existing table untouched, so columns introduced later reach it only
	 * through onUpgrade.
	 */
	public void createTable(SQLiteDatabase db) {
		try {
			// create the table SQL
			StringBuilder sqlCreateTable = new StringBuilder();
			sqlCreateTable.append("CREATE TABLE IF NOT EXISTS ");
			sqlCreateTable.append("wallpaper_melnodex_user_video_list");
			sqlCreateTable.append("(");
			sqlCreateTable.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
			sqlCreateTable.append("livewallpaperid INTEGER, ");
			sqlCreateTable.append("name VARCHAR, ");
			sqlCreateTable.append("author VARCHAR, ");
			sqlCreateTable.append("uploader VARCHAR, ");
			sqlCreateTable.append("url VARCHAR, ");
			sqlCreateTable.append("preview_url VARCHAR, ");
			sqlCreateTable.append("thumb_url VARCHAR, ");
			sqlCreateTable.append("webp_url VARCHAR, ");
			// Holds the text that ConvertUtils.convertToString produces for the flag, not a 0 or
			// 1.
			sqlCreateTable.append("has_sound VARCHAR, ");
			sqlCreateTable.append("intro VARCHAR, ");
			sqlCreateTable.append("size_in_byte INTEGER, ");
			sqlCreateTable.append("category INTEGER, ");
			sqlCreateTable.append("view_count INTEGER, ");
			sqlCreateTable.append("set_count INTEGER, ");
			sqlCreateTable.append("praisenum INTEGER, ");
			sqlCreateTable.append("upload_date VARCHAR, ");
			sqlCreateTable.append("user_token VARCHAR, ");
			sqlCreateTable.append("user_id VARCHAR, ");
			sqlCreateTable.append("user_pic_url VARCHAR, ");
			sqlCreateTable.append("duration INTEGER, ");
			sqlCreateTable.append("source VARCHAR, ");
			sqlCreateTable.append("isnew INTEGER, ");
			sqlCreateTable.append("downnum INTEGER, ");
			sqlCreateTable.append("path VARCHAR, ");
			sqlCreateTable.append("uname VARCHAR, ");
			sqlCreateTable.append("suid INTEGER, ");
			sqlCreateTable.append("original INTEGER, ");
			sqlCreateTable.append("watermark_url VARCHAR ");
			sqlCreateTable.append(" );");
			db.execSQL(sqlCreateTable.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//删除单条 livewallpaperid==livewallpaperId
	public void delete(final int livewallpaperId) {
		execSQL(new IDbAction() {
			@Override
			public void action(SQLiteDatabase db) {
				// Deletes all rows that share this livewallpaperid.
				String sql = "delete from " + "wallpaper_melnodex_user_video_list" + " where livewallpaperid=" + livewallpaperId;
				db.execSQL(sql);
			}
		});
	}

	//插入一条数据
	public void insert(final BaseData data) {
		// Only VideoData is stored; other types and null fall through with no effect.
		if (data instanceof VideoData) {
			execSQL(new IDbAction() {
				@Override
				public void action(SQLiteDatabase db) {
					db.insert("wallpaper_melnodex_user_video_list", null, toContentValues((VideoData) data));
				}
			});
		}
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps are cumulative: from version 1 both blocks run, from version 2 only the second,
		// and from version 3 neither.
		if (oldVersion < 2) {
			// version 2 升级
			// 必须使用addColumn函数，防止重复添加字段
			addColumn(db, "wallpaper_melnodex_user_video_list", "downnum", " INTEGER ");
			// Unlike the rest of this block, sharenum is not in createTable's schema, so only
			// upgraded tables have it.
			addColumn(db, "wallpaper_melnodex_user_video_list", "sharenum", " INTEGER ");
			addColumn(db, "wallpaper_melnodex_user_video_list", "path", " VARCHAR ");
			addColumn(db, "wallpaper_melnodex_user_video_list", "uname", " VARCHAR ");
			addColumn(db, "wallpaper_melnodex_user_video_list", "suid", " INTEGER ");
		}
		if (oldVersion < 3) {
			addColumn(db, "wallpaper_melnodex_user_video_list", "original", " INTEGER ");
			addColumn(db, "wallpaper_melnodex_user_video_list", "watermark_url", " VARCHAR ");
		}
	}

	public BaseData toVideoData(Cursor cursor) {
		if (null == cursor) {
			return null;
		}
		VideoData videoData = new VideoData();
		videoData.setDataid(csGetInt(cursor, "livewallpaperid"));
		videoData.setName(csGetStr(cursor, "name"));
		videoData.setAuthor(csGetStr(cursor, "author"));
		videoData.setUploader(csGetStr(cursor, "uploader"));
		videoData.url = csGetStr(cursor, "url");
		videoData.preview_url = csGetStr(cursor, "preview_url");
		videoData.thumb_url = csGetStr(cursor, "thumb_url");
		videoData.webp_url = csGetStr(cursor, "webp_url");
		// Stored text is turned back into a boolean by ConvertUtils, the counterpart of the
		// convertToString call in toContentValues.
		videoData.has_sound = ConvertUtils.convertToBoolean(csGetStr(cursor, "has_sound"), true);
		videoData.intro = csGetStr(cursor, "intro");
		videoData.size_in_byte = csGetInt(cursor, "size_in_byte");
		videoData.category = csGetInt(cursor, "category");
		videoData.view_count = csGetInt(cursor, "view_count");
		videoData.set_count = csGetInt(cursor, "set_count");
		videoData.praisenum = csGetInt(cursor, "praisenum");
		videoData.upload_date = csGetStr(cursor, "upload_date");
		videoData.user_token = csGetStr(cursor, "user_token");
		videoData.user_id = csGetStr(cursor, "user_id");
		videoData.user_pic_url = csGetStr(cursor, "user_pic_url");
		videoData.duration = csGetInt(cursor, "duration");
		videoData.from = csGetStr(cursor, "source");
		// isnew stays a raw int here, whereas the image table turns it into a boolean.
		videoData.isnew = csGetInt(cursor, "isnew");
		// These are the columns from the version 2 upgrade. If reading any of them throws, all
		// five fall back to zero or empty text. An absent column doesn't throw, since the readers
		// return -1 or null instead.
		try {
			videoData.downnum = csGetInt(cursor, "downnum");
			videoData.sharenum = csGetInt(cursor, "sharenum");
			videoData.path = csGetStr(cursor, "path");
			videoData.uname = csGetStr(cursor, "uname");
			videoData.suid = csGetInt(cursor, "suid");
		} catch (Exception e) {
			videoData.downnum = 0;
			videoData.sharenum = 0;
			videoData.path = "";
			videoData.uname = "";
			videoData.suid = 0;
		}

		// The same pattern applies to the version 3 columns, with false and empty text as
		// fallbacks.
		try {
			videoData.original = csGetInt(cursor, "original") == 1;
			videoData.watermark_url = csGetStr(cursor, "watermark_url");
		} catch (Exception e) {
			videoData.original = false;
			videoData.watermark_url = "";
		}
		return videoData;
	}

	/**
	 * Writes every column except the auto-increment id and sharenum. original goes in as "1" or
	 * "0" text, while isnew goes in as the raw int.
	 */
	private ContentValues toContentValues(VideoData data) {
		if (null == data) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("livewallpaperid", data.getDataid());
		values.put("name", data.getName());
		values.put("author", data.getAuthor());
		values.put("uploader", data.getUploader());
		values.put("url", data.url);
		values.put("preview_url", data.preview_url);
		values.put("thumb_url", data.thumb_url);
		values.put("webp_url", data.webp_url);
		// Boolean.valueOf boxes the flag for ConvertUtils, with "true" passed as the second
		// argument.
		values.put("has_sound", ConvertUtils.convertToString(Boolean.valueOf(data.has_sound), "true"));
		values.put("intro", data.intro);
		values.put("size_in_byte", data.size_in_byte);
		values.put("category", data.category);
		values.put("view_count", data.view_count);
		values.put("set_count", data.set_count);
		values.put("praisenum", data.praisenum);
		values.put("upload_date", data.upload_date);
		values.put("user_token", data.user_token);
		values.put("user_id", data.user_id);
		values.put("user_pic_url", data.user_pic_url);
		values.put("duration", data.duration);
		values.put("source", data.from);
		values.put("isnew", data.isnew);
		values.put("downnum", data.downnum);
		values.put("path", data.path);
		values.put("uname", data.uname);
		values.put("suid", data.suid);
		values.put("original", data.original ? "1" : "0");
		values.put("watermark_url", data.watermark_url);
		return values;
	}

}
