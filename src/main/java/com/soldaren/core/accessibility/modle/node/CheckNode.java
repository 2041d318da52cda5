package com.soldaren.core.accessibility.modle.node;

/**
 * 节点校验
 */
public class CheckNode {
    // 校验的节点类型
    private String className;

    public String getClassName() {
        return className;
    }

    public CheckNode setClassName(String className) {
        this.className = className;
        return this;
    }

    // 校验点击后的节点状态
    private boolean correctStatus;

    /**
     * Defaults to false when the configuration never sets it.
     */
    public boolean getCorrectStatus() {
        return correctStatus;
    }

    public CheckNode setCorrectStatus(boolean correctStatus) {
        this.correctStatus = correctStatus;
        return this;
    }

    // 校验步骤执行向上回溯的层数
    private int parentDeep;

    public int getParentDeep() {
        return parentDeep;
    }

    /**
     * Number of parent levels to climb before checking. Stays 0 unless set, and negative values
     * are not rejected.
     */
    public CheckNode setParentDeep(int parentDeep) {
        this.parentDeep = parentDeep;
        return this;
    }

    // 校验点击后获取到的当前节点的文本内容
    private String correctText;

    public String getCorrectText() {
        return correctText;
    }

    public CheckNode setCorrectText(String correctText) {
        this.correctText = correctText;
        return this;
    }

    private int childIndex;
    /**
     * Defaults to 0 when never set; no bound is checked against the real child count.
     */
    public int getChildIndex() {
        return childIndex;
    }

    public CheckNode setChildIndex(int childIndex) {
        this.childIndex = childIndex;
        return this;
    }

    // 校验的view的idName
    private String checkNodeIdName;

    public String getCheckNodeIdName() {
        return checkNodeIdName;
    }

    /**
     * Null until set; stored without any format check.
     */
    public CheckNode setCheckNodeIdName(String checkNodeIdName) {
        this.checkNodeIdName = checkNodeIdName;
        return this;
    }

    @Override
    public String toString() {
        return "CheckNode{" +
                "className='" + className + '\'' +
                ", correctStatus=" + correctStatus +
                ", parentDeep=" + parentDeep +
                ", correctText='" + correctText + '\'' +
                ", childIndex=" + childIndex +
                ", checkNodeIdName='" + checkNodeIdName + '\'' +
                '}';
    }
}
