package com.soldaren.core.accessibility.modle.node;

/**
 * 点击的节点类型
 */
public class ClickNode {
    private String className;

    public String getClassName() {
        return className;
    }

    /**
     * Only the node class name is kept, and it stays null until set.
     */
    public ClickNode setClassName(String className) {
        this.className = className;
        return this;
    }

    @Override
    public String toString() {
        return "ClickNode{" +
                "className='" + className + '\'' +
                '}';
    }
}
