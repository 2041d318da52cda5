package com.soldaren.core.accessibility.modle.node;

import java.util.List;

/**
 * 识别模块modle
 */
public class IdentifyNode {
    private List<String> findTextList;

    // 是否允许跳过此步骤
    private boolean allowSkip;

    public List<String> getFindTextList() {
        return findTextList;
    }

    /**
     * The list reference is stored as given, so later changes by the caller show through. Unlike
     * LocateNode, no placeholder is replaced.
     */
    public IdentifyNode setFindTextList(List<String> findTextList) {
        this.findTextList = findTextList;
        return this;
    }

    public boolean isAllowSkip() {
        return allowSkip;
    }

    public IdentifyNode setAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
        return this;
    }

    @Override
    public String toString() {
        return "IdentifyNode{" +
                "findTextList=" + findTextList +
                ", allowSkip=" + allowSkip +
                '}';
    }
}
