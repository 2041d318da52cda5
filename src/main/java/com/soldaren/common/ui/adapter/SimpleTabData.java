/*
 * Pairs a tab id with its title through protected fields and getters only, and the pager adapters
 * use getName as the page title.
 */
package com.soldaren.common.ui.adapter;

/**
 * 标签页数据：id 和标题
 */
public class SimpleTabData {
    protected int id;
    protected String name;

    public SimpleTabData(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
