package com.soldaren.core.accessibility.modle.node;

/**
 * 滚动界面
 */
public class ScrollNode {
    private String className;

    public String getClassName() {
        return className;
    }

    /**
     * Only the class name of the view to scroll is kept; null until set.
     */
    public ScrollNode setClassName(String className) {
        this.className = className;
        return this;
    }

    @Override
    public String toString() {
        return "ScrollNode{" +
                "className='" + className + '\'' +
                '}';
    }
}
