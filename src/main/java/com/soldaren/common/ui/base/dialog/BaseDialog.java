/*
 * Base dialog using the Common_Dialog theme. The subclass layout is inflated in onCreate, which
 * Dialog runs once before it is first shown. The window may then be made translucent under the
 * status bar, and initWindow, initView and initListener run in that order. show is skipped when
 * ActivityUtils.isDestroy returns true for the activity resolved from the context.
 */
package com.soldaren.common.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.soldaren.common.R;
import com.soldaren.common.utils.ActivityUtils;

/**
 * 对话框基类：第一次 show 时加载 getLayoutId 布局，依次调用 initWindow、initView、initListener
 */
public abstract class BaseDialog extends Dialog {
    protected Activity mActivity;
    protected View mRootView;

    public BaseDialog(Context context) {
        super(context, R.style.Common_Dialog);
        // Null when the context does not lead to an activity; show then proceeds without the
        // check.
        mActivity = ActivityUtils.getActivityByContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = View.inflate(getContext(), getLayoutId(), null);
        setContentView(mRootView);
        // FLAG_TRANSLUCENT_STATUS exists only from KITKAT on, hence the version check.
        if (isTransparentStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        // mRootView is already set by this point, for initWindow as well as for initView and
        // initListener.
        initWindow();
        initView();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initListener();

    /**
     * 设置窗口大小、位置、动画等
     */
    protected void initWindow() {
    }

    /**
     * 窗口是否透明状态栏
     */
    protected boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public void show() {
        if (mActivity != null && ActivityUtils.isDestroy(mActivity)) {
            return;
        }
        super.show();
    }
}
