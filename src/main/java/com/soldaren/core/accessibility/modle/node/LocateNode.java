package com.soldaren.core.accessibility.modle.node;

import java.util.List;

/**
 * 定位模块信息
 */
public class LocateNode {
    // 可选 文案列表
    private List<String> findTextList;

    /**
     * Rewrites the stored list in place: one "$product_name" entry is removed and the display name
     * appended last, so the list must be non-null and mutable. Example: ["$product_name", "Open"]
     * becomes ["Open", "Example App"]. A second placeholder is replaced only on the next call.
     */
    public List<String> getFindTextList() {
        if (findTextList.contains("$product_name")) {
            findTextList.remove("$product_name");
            findTextList.add("Example App");
        }
        return findTextList;
    }

    public LocateNode setFindTextList(List<String> findTextList) {
        this.findTextList = findTextList;
        return this;
    }

    // 可选 查找的view的id的名字
    private String idName;

    public String getIdName() {
        return idName;
    }

    public LocateNode setIdName(String idName) {
        this.idName = idName;
        return this;
    }

    // 可选 查找的view的类型
    private String className;

    public String getClassName() {
        return className;
    }

    public LocateNode setClassName(String className) {
        this.className = className;
        return this;
    }

    // 可选 查找父布局下的复合条件的第几个子view
    private int index;

    public int getIndex() {
        return index;
    }

    public LocateNode setIndex(int index) {
        this.index = index;
        return this;
    }

    // 可选 滚动次数 定义找文字的时候最多可以滚动找的次数
    private int scrollTimes;

    public int getScrollTimes() {
        return scrollTimes;
    }

    /**
     * 0 unless set; no upper bound is enforced here.
     */
    public LocateNode setScrollTimes(int scrollTimes) {
        this.scrollTimes = scrollTimes;
        return this;
    }

    @Override
    public String toString() {
        return "LocateNode{" +
                "findTextList=" + findTextList +
                ", idName='" + idName + '\'' +
                ", className='" + className + '\'' +
                ", index=" + index +
                ", scrollTimes=" + scrollTimes +
                '}';
    }
}
