/*
 * One permission entry: its title, type, priority, guide texts and animation, a list of ActionBean
 * steps, and an IntentBean for the screen where the permission is granted. The IntentBean and the
 * action list are copied on every set, get and clone, so callers never hold the stored ones. The
 * two start methods build a fresh Intent from such a copy and report success as a boolean.
 */
package com.soldaren.core.permissioncompat.auto.model;

import android.content.Context;
import android.net.Uri;

import com.soldaren.core.accessibility.modle.ActionBean;

import java.util.ArrayList;
import java.util.List;

public class PermissionBean implements Cloneable {

    /**
     * Never holds null entries, since every copy drops them; the ActionBean objects themselves are
     * shared, not cloned.
     */
    private List<ActionBean> actionList;
    // 是否可以选择
    private boolean checkable;
    // 指引的动画
    private int guideAnimationType;
    // 指引说明文字
    private List<String> guideTextList;
    // 权限意图
    private IntentBean intent;
    // 权限优先级
    private int priority;
    // 权限名称
    private String title;
    // 权限类型
    private int type;

    @Override
    public Object clone() {
        Object object = null;
        try {
            // super.clone shares every field; intent and actionList are then replaced with copies,
            // while guideTextList stays one list shared by both beans.
            object = super.clone();
            if (null != intent) {
                ((PermissionBean) object).setIntent((IntentBean) intent.clone());
            }
            if(null != actionList) {
                List<ActionBean> list = new ArrayList<>();
                for (ActionBean actionBean : actionList) {
                    if (null != actionBean) {
                        list.add((ActionBean) actionBean);
                    }
                }
                ((PermissionBean) object).setActionList(list);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            object = this;
        }

        return object;
    }

    public List<ActionBean> getActionList() {
        // Null when no list was set; otherwise a new list, so edits to it do not reach this bean.
        List<ActionBean> list = null;
        if (null != actionList) {
            list = new ArrayList<>();
            for (ActionBean actionBean : actionList) {
                if (null != actionBean) {
                    list.add((ActionBean) actionBean);
                }
            }
        }

        return list;
    }

    public int getGuideAnimationType() {
        return guideAnimationType;
    }

    public List<String> getGuideTextList() {
        return guideTextList;
    }

    public IntentBean getIntent() {
        if (null == intent) {
            return null;
        }

        // Returns a clone; null only when no intent was ever set.
        return (IntentBean) intent.clone();
    }

    public int getPriority() {
        return priority;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setActionList(List<ActionBean> actionList) {
        // A null argument is ignored rather than clearing the field, as in setIntent.
        if (null != actionList) {
            this.actionList = new ArrayList<>();
            for (ActionBean actionBean : actionList) {
                if (null != actionBean) {
                    this.actionList.add((ActionBean) actionBean);
                }
            }
        }
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setGuideAnimationType(int guideAnimationType) {
        this.guideAnimationType = guideAnimationType;
    }

    public void setGuideTextList(List<String> guideTextList) {
        this.guideTextList = guideTextList;
    }

    public void setIntent(IntentBean intent) {
        if (null != intent) {
            // Stores a copy, so later changes to the caller's IntentBean do not reach this bean.
            this.intent = (IntentBean) intent.clone();
        }
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean startActivity(Context context) {
        boolean result = true;
        try {
            // With no intent set, getIntent returns null and the NullPointerException is caught,
            // so the result is false, the same as when no activity matches.
            context.startActivity(getIntent().getIntent());
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }
    
    public boolean startActivityWithPackage(Context context) {
        boolean result = true;
        try {
            IntentBean intentBean = getIntent();
            // Changes only the copy: package com.example.app becomes the data
            // "package:com.example.app", which IntentBean.getIntent parses back into a Uri.
            intentBean.setData(Uri.fromParts("package", context.getPackageName(), null).toString());
            context.startActivity(intentBean.getIntent());
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public String toString() {
        return "PermissionBean{" +
                "title='" + title + '\'' +
                ", intent=" + intent +
                ", actionList=" + actionList +
                ", type=" + type +
                ", priority=" + priority +
                ", checkable=" + checkable +
                ", guideAnimationType=" + guideAnimationType +
                ", guideTextList=" + guideTextList +
                '}';
    }
}
