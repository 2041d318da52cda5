/*
 * Holds the column names and the CREATE statement for a SQLite table of user videos, with URLs,
 * uploader details, counters, duration and a local path.
 */
package com.soldaren.wallpaper.data.db.sqlite.table;

public class UserVideoTable implements ITable {

	public static final String TABLE_NAME = "wallpaper_melnodex_user_video_list";

	/**
	 * The stored column name is 'livewallpaperid', and queries must use that string.
	 */
	public static final String COL_VIDEO_ID = "livewallpaperid";
	public static final String COL_NAME = "name";
	public static final String COL_AUTHOR = "author";
	public static final String COL_UPLOADER = "uploader";
	public static final String COL_URL = "url";
	public static final String COL_PREVIEW_URL = "preview_url";
	public static final String COL_THUMB_URL = "thumb_url";
	public static final String COL_WEBP_URL = "webp_url";
	/**
	 * The column is declared VARCHAR, which gives it SQLite TEXT affinity, so a number written
	 * here is stored and read back as text.
	 */
	public static final String COL_HAS_SOUND = "has_sound";
	public static final String COL_INTRO = "intro";
	public static final String COL_SIZE_IN_BYTE = "size_in_byte";
	public static final String COL_CATEGORY = "category";
	public static final String COL_VIEW_COUNT = "view_count";
	public static final String COL_SET_COUNT = "set_count";
	public static final String COL_PRAISENUM = "praisenum";
	public static final String COL_UPLOAD_DATE = "upload_date";
	public static final String COL_USER_TOKEN = "user_token";
	public static final String COL_USER_ID = "user_id";
	public static final String COL_USER_PIC_URL = "user_pic_url";
	public static final String COL_DURATION = "duration";
	public static final String COL_SOURCE = "source";
	public static final String COL_ISNEW = "isnew";
	public static final String COL_DOWNNUM = "downnum";
	public static final String COL_PATH = "path";
	public static final String COL_UNAME = "uname";
	public static final String COL_SUID = "suid";
	public static final String COL_ORIGINAL = "original";
	public static final String COL_WATERMARK_URL = "watermark_url";

	/**
	 * IF NOT EXISTS leaves an existing table as it is, so new columns added here do not reach
	 * installed databases. The row key is the autoincrement id, not livewallpaperid, which has no
	 * unique constraint. user_id is a text column and suid an integer, so the two cannot be
	 * compared directly. The last column has no trailing comma, and any column added after it
	 * needs one.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "

			+ (COL_VIDEO_ID + " INTEGER, ")
			+ (COL_NAME + " VARCHAR, ")
			+ (COL_AUTHOR + " VARCHAR, ")
			+ (COL_UPLOADER + " VARCHAR, ")
			+ (COL_URL + " VARCHAR, ")
			+ (COL_PREVIEW_URL + " VARCHAR, ")
			+ (COL_THUMB_URL + " VARCHAR, ")
			+ (COL_WEBP_URL + " VARCHAR, ")
			+ (COL_HAS_SOUND + " VARCHAR, ")
			+ (COL_INTRO + " VARCHAR, ")
			+ (COL_SIZE_IN_BYTE + " INTEGER, ")
			+ (COL_CATEGORY + " INTEGER, ")
			+ (COL_VIEW_COUNT + " INTEGER, ")
			+ (COL_SET_COUNT + " INTEGER, ")
			+ (COL_PRAISENUM + " INTEGER, ")
			+ (COL_UPLOAD_DATE + " VARCHAR, ")
			+ (COL_USER_TOKEN + " VARCHAR, ")
			+ (COL_USER_ID + " VARCHAR, ")
			+ (COL_USER_PIC_URL + " VARCHAR, ")
			+ (COL_DURATION + " INTEGER, ")
			+ (COL_SOURCE + " VARCHAR, ")
			+ (COL_ISNEW + " INTEGER, ")
			+ (COL_DOWNNUM + " INTEGER, ")
			+ (COL_PATH + " VARCHAR, ")
			+ (COL_UNAME + " VARCHAR, ")
			+ (COL_SUID + " INTEGER, ")
			+ (COL_ORIGINAL + " INTEGER, ")
			+ (COL_WATERMARK_URL + " VARCHAR ")
			+ " );";
}
