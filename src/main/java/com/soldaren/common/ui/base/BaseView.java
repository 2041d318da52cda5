/*
 * Base for compound views: every constructor chains into the three-argument one, which inflates
 * getLayoutId into this FrameLayout and then calls initView and initListener in that order. These
 * hooks run inside the superclass constructor, before a subclass's own field initializers and
 * constructor body, so they must not rely on those fields.
 */
package com.soldaren.common.ui.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.soldaren.common.utils.ActivityUtils;

/**
 * 自定义组合控件基类：构造时加载 getLayoutId 布局，然后调用 initView、initListener
 */
public abstract class BaseView extends FrameLayout {

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating first lets initView find the child views.
        View.inflate(context, getLayoutId(), this);
        initView();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initListener();

    public Activity getActivity() {
        return ActivityUtils.getActivityByContext(getContext());
    }

    public FragmentActivity getFragmentActivity() {
        return ActivityUtils.getFragmentActivityByContext(getContext());
    }
}
