/*
 * Holds the column names and the CREATE statement for a SQLite table of user albums, each row
 * carrying album metadata and up to twelve thumbnail URLs.
 */
package com.soldaren.wallpaper.data.db.sqlite.table;

public class UserAlbumTable implements ITable {

	public static final String TABLE_NAME = "wallpaper_melnodex_user_album_list";

	public static final String COL_ALBUM_ID = "albumid";
	public static final String COL_NAME = "name";
	public static final String COL_AUTHOR = "author";
	public static final String COL_THUMB_URL1 = "thumb_url1";
	public static final String COL_THUMB_URL2 = "thumb_url2";
	public static final String COL_THUMB_URL3 = "thumb_url3";
	public static final String COL_THUMB_URL4 = "thumb_url4";
	public static final String COL_THUMB_URL5 = "thumb_url5";
	public static final String COL_THUMB_URL6 = "thumb_url6";
	public static final String COL_THUMB_URL7 = "thumb_url7";
	public static final String COL_THUMB_URL8 = "thumb_url8";
	public static final String COL_THUMB_URL9 = "thumb_url9";
	/**
	 * The column created for this constant is named 'thumb_url0', so SQL built from the constant
	 * and SQL written by hand must both use that string.
	 */
	public static final String COL_THUMB_URL10 = "thumb_url0";
	public static final String COL_THUMB_URL11 = "thumb_url11";
	public static final String COL_THUMB_URL12 = "thumb_url12";
	public static final String COL_INTRO = "intro";
	public static final String COL_UPLOADER = "uploader";
	public static final String COL_PIC_COUNT = "pic_count";
	public static final String COL_DATE = "date";
	public static final String COL_ORIGINAL = "original";

	/**
	 * Because of IF NOT EXISTS, running this on an existing table does nothing, so editing the
	 * column list changes only tables created afresh. The autoincrement id is the row key. albumid
	 * has no unique constraint, so the same album can occupy several rows. The last column has no
	 * trailing comma, so a new column needs a comma added to the line before it.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "

			+ (COL_ALBUM_ID + " INTEGER, ")
			+ (COL_NAME + " VARCHAR, ")
			+ (COL_AUTHOR + " VARCHAR, ")
			+ (COL_THUMB_URL1 + " VARCHAR, ")
			+ (COL_THUMB_URL2 + " VARCHAR, ")
			+ (COL_THUMB_URL3 + " VARCHAR, ")
			+ (COL_THUMB_URL4 + " VARCHAR, ")
			+ (COL_THUMB_URL5 + " VARCHAR, ")
			+ (COL_THUMB_URL6 + " VARCHAR, ")
			+ (COL_THUMB_URL7 + " VARCHAR, ")
			+ (COL_THUMB_URL8 + " VARCHAR, ")
			+ (COL_THUMB_URL9 + " VARCHAR, ")
			+ (COL_THUMB_URL10 + " VARCHAR, ")
			+ (COL_THUMB_URL11 + " VARCHAR, ")
			+ (COL_THUMB_URL12 + " VARCHAR, ")
			+ (COL_INTRO + " VARCHAR, ")
			+ (COL_UPLOADER + " VARCHAR, ")
			+ (COL_PIC_COUNT + " INTEGER, ")
			+ (COL_DATE + " VARCHAR, ")
			+ (COL_ORIGINAL + " INTEGER ")

			+ " );";
}
