/*
 * Adds a fragment-scoped ViewModel, resolved from the subclass's generic argument, to
 * BaseDialogFragment. It is created in onCreate after the style is set and before onCreateView, so
 * initView and initListener can use it. observeLiveData runs right after creation and registers
 * nothing by default.
 */
package com.soldaren.common.ui.base.dialog;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.soldaren.common.ui.base.BaseViewModel;
import com.soldaren.common.ui.base.ViewModelClassUtils;

/**
 * 带 ViewModel 的 DialogFragment：onCreate 时按泛型参数创建 mViewModel（早于 initView），然后调用 observeLiveData
 */
public abstract class BaseVMDialogFragment<VM extends BaseViewModel> extends BaseDialogFragment {
    protected VM mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(ViewModelClassUtils.<VM>findViewModelClass(getClass()));
        observeLiveData();
    }

    protected void observeLiveData() {
    }
}
