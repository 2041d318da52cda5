/*
 * Holds string fields naming a screen to open (action, component class, package, data URI and one
 * key=value extra) and builds an Android Intent from them. getIntent assembles the Intent and
 * calls putExtra, which splits the extra with the two extract helpers. clone gives PermissionBean
 * separate copies it can modify before building.
 */
package com.soldaren.core.permissioncompat.auto.model;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

public class IntentBean implements Cloneable {

    private String activity;
    private String action;
    private String data;
    /**
     * Split at the first '=', so "a=b=c" yields key "a" and value "b=c".
     */
    private String extra;
    private String describe;
    private String packageName;

    private String extractExtraKey() {
        try {
            // Without '=', indexOf is -1 and substring throws, so the key comes back empty.
            // putExtra then skips the extra, even though the value helper would return the whole
            // string.
            return extra.substring(0, extra.indexOf("="));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private String extractExtraValue() {
        try {
            return extra.substring(extra.indexOf("=") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public Object clone() {
        Object object = null;
        try {
            // Every field is a String, so setters on the shallow copy never affect the original;
            // the catch path returns this instead of a copy.
            object = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            object = this;
        }

        return object;
    }

    public String getAction() {
        return action;
    }

    public String getActivity() {
        return activity;
    }

    public String getData() {
        return data;
    }

    public String getDescribe() {
        return describe;
    }

    public String getExtra() {
        return extra;
    }

    public Intent getIntent() {
        Intent intent = new Intent(action);
        // A component is set only when there is no action, and then packageName must be non-null
        // for ComponentName.
        if (null == action && null != activity) {
            intent.setComponent(new ComponentName(packageName, activity));
        }
        // Applied in every case; for action intents it limits resolution to that package.
        intent.setPackage(packageName);
        if (null != data) {
            intent.setData(Uri.parse(data));
        }
        putExtra(intent);
        return intent;
    }

    public String getPackage() {
        return packageName;
    }

    public void putExtra(Intent intent) {
        // 为intent添加附加参数
        if (null != extra && !extra.isEmpty()) {
            String extraKey = extractExtraKey();
            String extraValue = extractExtraValue();
            if (!extraKey.isEmpty() && !extraValue.isEmpty()) {
                intent.putExtra(extraKey, extraValue);
            }
        }
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPackage(String sPackage) {
        this.packageName = sPackage;
    }

    @Override
    public String toString() {
        return "IntentBean{" +
                "describe='" + describe + '\'' +
                ", sPackage='" + packageName + '\'' +
                ", activity='" + activity + '\'' +
                ", action='" + action + '\'' +
                ", extra='" + extra + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
