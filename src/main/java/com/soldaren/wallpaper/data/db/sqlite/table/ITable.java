/*
 * Marker interface with no members, implemented by the table schema classes.
 */
package com.soldaren.wallpaper.data.db.sqlite.table;

public interface ITable {
}
