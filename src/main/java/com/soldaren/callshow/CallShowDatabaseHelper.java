/*
 * Opens the SQLite database callshow.db at version 1 and, when it is first created, builds its
 * single callshow_config table. The CREATE statement is assembled from CsColumns names: an
 * autoincrement id, a unique non-null phone column, an extra text column, six integer enable and
 * flash columns and eighteen text view and config columns, each as a plain, slot0 and slot1
 * variant.
 */
package com.soldaren.callshow;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soldaren.callshow.CallShowConstants.CsColumns;

/**
 * 来电秀配置数据库：一张 callshow_config 表，每个号码一行，全局设置的号码为 GLOBAL_PHONE
 */
class CallShowDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "callshow.db";
    private static final int DB_VERSION = 1;

    CallShowDatabaseHelper(Context context) {
        // A null cursor factory gives the default cursors; raising DB_VERSION makes
        // SQLiteOpenHelper call onUpgrade, which changes nothing here.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Phone is UNIQUE, so inserting a second row for the same number, or a second global row,
     * fails with a constraint error unless the caller replaces or updates.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Enable and flash columns hold CS_ENABLE_UNKNOW until written; views and configs hold class
        // names and free text.
        StringBuilder sql = new StringBuilder("CREATE TABLE callshow_config (_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(CsColumns.PHONE).append(" TEXT NOT NULL UNIQUE, ")
                .append(CsColumns.EXTRA).append(" TEXT");
        // Six columns: plain, slot0 and slot1 for both the enable and the flash setting.
        String[] ints = {CsColumns.ENABLE, CsColumns.ENABLE_SLOT0, CsColumns.ENABLE_SLOT1,
                CsColumns.FLASH, CsColumns.FLASH_SLOT0, CsColumns.FLASH_SLOT1};
        for (String column : ints) {
            sql.append(", ").append(column).append(" INTEGER DEFAULT ").append(CallShowConstants.CS_ENABLE_UNKNOW);
        }
        // Eighteen columns: view and config for the info, button and content areas, each in plain,
        // slot0 and slot1.
        String[] texts = {CsColumns.INFO_VIEW, CsColumns.INFO_VIEW_SLOT0, CsColumns.INFO_VIEW_SLOT1,
                CsColumns.INFO_CONF, CsColumns.INFO_CONF_SLOT0, CsColumns.INFO_CONF_SLOT1,
                CsColumns.BUTTON_VIEW, CsColumns.BUTTON_VIEW_SLOT0, CsColumns.BUTTON_VIEW_SLOT1,
                CsColumns.BUTTON_CONF, CsColumns.BUTTON_CONF_SLOT0, CsColumns.BUTTON_CONF_SLOT1,
                CsColumns.CONTENT_VIEW, CsColumns.CONTENT_VIEW_SLOT0, CsColumns.CONTENT_VIEW_SLOT1,
                CsColumns.CONTENT_CONF, CsColumns.CONTENT_CONF_SLOT0, CsColumns.CONTENT_CONF_SLOT1};
        for (String column : texts) {
            sql.append(", ").append(column).append(" TEXT");
        }
        // The closing parenthesis is appended only after both loops, so every generated column
        // ends up inside the statement.
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
