/*
 * Base DialogFragment: onCreate applies a titleless Common_Dialog style, and onCreateView inflates
 * getLayoutId into mRootView and calls initView and initListener. When the dialog window exists,
 * onStart makes its background transparent, applies any non-zero animation style and lets
 * setWindowStyle adjust the dialog. The show overloads guard against a saved FragmentManager state
 * and against a non-fragment or destroyed activity.
 */
package com.soldaren.common.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.soldaren.common.R;
import com.soldaren.common.utils.ActivityUtils;

/**
 * DialogFragment 基类：加载 getLayoutId 为 mRootView，调用 initView、initListener；
 * 显示时窗口背景透明，并应用 getWindowAnimations 和 setWindowStyle
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Activity mActivity;
    protected View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as a field so subclasses have the host activity from attach onwards.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be in place before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.Common_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initView(mRootView);
        initListener();
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null when the fragment is shown as an embedded view rather than as a dialog.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // Transparent, so only the inflated layout's own background is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (getWindowAnimations() != 0) {
                window.setWindowAnimations(getWindowAnimations());
            }
        }
        setWindowStyle(dialog);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initListener();

    /**
     * 设置窗口大小、是否可取消等
     */
    protected void setWindowStyle(Dialog dialog) {
    }

    /**
     * 窗口动画样式，0 为默认
     */
    protected int getWindowAnimations() {
        return 0;
    }

    public void show(FragmentManager manager) {
        // Committing a fragment transaction after state is saved throws IllegalStateException, so
        // the call is dropped instead.
        if (manager == null || manager.isStateSaved()) {
            return;
        }
        // The tag is the simple class name, e.g. "ShareDialog" for a class of that name.
        show(manager, getClass().getSimpleName());
    }

    public void show(Activity activity) {
        // Hosts that are not a FragmentActivity, including null, are ignored.
        if (activity instanceof FragmentActivity && !ActivityUtils.isDestroy(activity)) {
            show(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }
}
