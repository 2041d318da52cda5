package com.soldaren.wallpaper.data.list;

/**
 * 列表分类定义
 */

public interface CategoryIds {

    /**
     * “最热”的列表ID
     */
    public final static int LID_LIST_HOT = 9999;

}
