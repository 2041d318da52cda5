package com.soldaren.core.accessibility.modle.node;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击行为
 */
public class OperationNode {
    /**
     * Maps lower-case behavior names to AccessibilityNodeInfo action ids. Keys match exactly, so
     * "Click" or "long_click" finds nothing.
     */
    private static final Map<String, Integer> actionCodes = new HashMap<>(8);

    static {
        actionCodes.put("click", AccessibilityNodeInfo.ACTION_CLICK);
        actionCodes.put("select", AccessibilityNodeInfo.ACTION_SELECT);
        actionCodes.put("focus", AccessibilityNodeInfo.ACTION_FOCUS);
        actionCodes.put("clearfocus", AccessibilityNodeInfo.ACTION_CLEAR_FOCUS);
        actionCodes.put("clearselection", AccessibilityNodeInfo.ACTION_CLEAR_SELECTION);
        actionCodes.put("longclick", AccessibilityNodeInfo.ACTION_LONG_CLICK);
        actionCodes.put("accessibilityfocus", AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
        actionCodes.put("clearaccessibilityfocus", AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
    }

    /**
     * An unknown or null behavior yields 0, which is none of the mapped action ids, so 0 marks "no
     * action configured".
     */
    public int getAccessibilityAction() {
        Integer action = actionCodes.get(behavior);
        if (action == null) {
            return 0;
        } else {
            return action;
        }
    }

    private String behavior;

    public String getBehavior() {
        return behavior;
    }

    public void setBehavior(String behavior) {
        this.behavior = behavior;
    }

    @Override
    public String toString() {
        return "OperationNode{" +
                "behavior='" + behavior + '\'' +
                '}';
    }
}
