/*
 * Holds the column names and the CREATE statement for a SQLite table of user images, with URLs, a
 * local path, size, dimensions and flag columns.
 */
package com.soldaren.wallpaper.data.db.sqlite.table;

public class UserImageTable implements ITable {

	public static final String TABLE_NAME = "wallpaper_melnodex_user_list";

	public static final String COL_IMAGE_ID = "imageid";
	public static final String COL_NAME = "name";
	public static final String COL_AUTHOR = "author";
	public static final String COL_URL = "url";
	public static final String COL_THUMB_URL = "thumb_url";
	public static final String COL_PATH = "path";
	public static final String COL_UPLOADER = "uploader";
	public static final String COL_DOWN_COUNT = "down_count";
	public static final String COL_ISNEW = "isnew";
	public static final String COL_TAG_WORDS = "tag_words";
	public static final String COL_WIDTH = "width";
	public static final String COL_HEIGHT = "height";
	public static final String COL_CATEGORY = "category";
	public static final String COL_SIZE_IN_BYTE = "size_in_bytes";
	public static final String COL_CURRENT_IN_USE = "current_in_use";
	public static final String COL_ORIGINAL = "original";
	public static final String COL_WATERMARK_URL = "watermark_url";

	/**
	 * Running this again leaves an existing table unchanged, so new columns here reach only
	 * freshly created tables. id is the autoincrement key. imageid is a plain integer with no
	 * unique constraint. Flags such as isnew and current_in_use are INTEGER columns because SQLite
	 * has no boolean type. The final column takes no comma.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "

			+ (COL_IMAGE_ID + " INTEGER, ")
			+ (COL_NAME + " VARCHAR, ")
			+ (COL_AUTHOR + " VARCHAR, ")
			+ (COL_URL + " VARCHAR, ")
			+ (COL_THUMB_URL + " VARCHAR, ")
			+ (COL_PATH + " VARCHAR, ")
			+ (COL_UPLOADER + " VARCHAR, ")
			+ (COL_DOWN_COUNT + " INTEGER, ")
			+ (COL_ISNEW + " INTEGER, ")
			+ (COL_TAG_WORDS + " VARCHAR, ")
			+ (COL_WIDTH + " INTEGER, ")
			+ (COL_HEIGHT + " INTEGER, ")
			+ (COL_CATEGORY + " INTEGER, ")
			+ (COL_SIZE_IN_BYTE + " INTEGER, ")
			+ (COL_CURRENT_IN_USE + " INTEGER, ")
			+ (COL_ORIGINAL + " INTEGER, ")
			+ (COL_WATERMARK_URL + " VARCHAR ")
			+ " );";
}
