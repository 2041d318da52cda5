/*
 * Read-only id and name, filled by Gson through reflection as no setters exist.
 */
package com.soldaren.wallpaper.model.category;

/**
 * 分类（分享圈分类）的一级类别，Gson 解析，JSON 字段 id、name。
 */
public class CategoryClassData {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
