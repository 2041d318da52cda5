package com.soldaren.core.accessibility.modle;

import com.soldaren.core.accessibility.modle.node.CheckNode;
import com.soldaren.core.accessibility.modle.node.ClickNode;
import com.soldaren.core.accessibility.modle.node.IdentifyNode;
import com.soldaren.core.accessibility.modle.node.LocateNode;
import com.soldaren.core.accessibility.modle.node.OperationNode;
import com.soldaren.core.accessibility.modle.node.ScrollNode;

/**
 * One step of an accessibility script. Node fields the step does not use stay null, and every
 * setter returns this, so a step can be built as one chained expression.
 */
public class ActionBean {
    // 步骤标识
    private int id;
    // 操作描述
    private String describe;
    // 是否需要等待新页面出现
    private boolean needWaitWindow;
    // 等待检测时间
    private int needWaitTime;

    // 定位信息
    private LocateNode locateNode;
    public LocateNode getLocateNode() {
        return locateNode;
    }

    /**
     * Replaces any earlier locate info; passing null clears it.
     */
    public ActionBean setLocateNode(LocateNode locateNode) {
        this.locateNode = locateNode;
        return this;
    }

    // 滚动信息
    private ScrollNode scrollNode;
    public ScrollNode getScrollNode() {
        return scrollNode;
    }

    public ActionBean setScrollNode(ScrollNode scrollNode) {
        this.scrollNode = scrollNode;
        return this;
    }

    // 校验信息
    private CheckNode checkNode;
    public CheckNode getCheckNode() {
        return checkNode;
    }

    public ActionBean setCheckNode(CheckNode checkNode) {
        this.checkNode = checkNode;
        return this;
    }

    // 行为信息
    private OperationNode operationNode;
    public OperationNode getOperationNode() {
        return operationNode;
    }

    public ActionBean setOperationNode(OperationNode operationNode) {
        this.operationNode = operationNode;
        return this;
    }

    // 步骤识别
    private IdentifyNode identifyNode;
    public IdentifyNode getIdentifyNode() {
        return identifyNode;
    }

    public ActionBean setIdentifyNode(IdentifyNode identifyNode) {
        this.identifyNode = identifyNode;
        return this;
    }

    // 配置项：是否不需要执行页面回退
    private boolean notNeedPerformBack;
    public boolean isNotNeedPerformBack() {
        return notNeedPerformBack;
    }

    /**
     * Defaults to false like every boolean here; only an explicit true marks the step as not
     * needing a page back.
     */
    public ActionBean setNotNeedPerformBack(boolean notNeedPerformBack) {
        this.notNeedPerformBack = notNeedPerformBack;
        return this;
    }

    // 模拟点击信息
    private ClickNode clickNode;
    public ClickNode getClickNode() {
        return clickNode;
    }

    public ActionBean setClickNode(ClickNode clickNode) {
        this.clickNode = clickNode;
        return this;
    }

    public int getId() {
        return id;
    }

    public ActionBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getDescribe() {
        return describe;
    }

    public ActionBean setDescribe(String describe) {
        this.describe = describe;
        return this;
    }

    public boolean isNeedWaitWindow() {
        return needWaitWindow;
    }

    public ActionBean setNeedWaitWindow(boolean needWaitWindow) {
        this.needWaitWindow = needWaitWindow;
        return this;
    }

    public int getNeedWaitTime() {
        return needWaitTime;
    }

    /**
     * Stays 0 unless set; no unit or range is enforced, and negative values are stored as given.
     */
    public ActionBean setNeedWaitTime(int needWaitTime) {
        this.needWaitTime = needWaitTime;
        return this;
    }

    @Override
    public String toString() {
        // Nested nodes print through their own toString and unset ones print as null, so one line
        // shows the whole step.
        return "ActionBean{" +
                "id=" + id +
                ", describe='" + describe + '\'' +
                ", needWaitWindow=" + needWaitWindow +
                ", needWaitTime=" + needWaitTime +
                ", locateNode=" + locateNode +
                ", scrollNode=" + scrollNode +
                ", checkNode=" + checkNode +
                ", operationNode=" + operationNode +
                ", identifyNode=" + identifyNode +
                ", notNeedPerformBack=" + notNeedPerformBack +
                ", clickNode=" + clickNode +
                '}';
    }
}
