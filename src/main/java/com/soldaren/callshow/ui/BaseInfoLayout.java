package com.soldaren.callshow.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

/**
 * 来电信息（号码、联系人）View 的基类。子类须有 public (Context) 构造方法。
 */
public abstract class BaseInfoLayout extends FrameLayout {

    public BaseInfoLayout(@NonNull Context context) {
        super(context);
    }

    public abstract void setPhoneNumber(String phone);

    /**
     * Layouts that take no settings keep this default, which ignores the config.
     */
    public void setUiConfig(String config) {
    }
}
