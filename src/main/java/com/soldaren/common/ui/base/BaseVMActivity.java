/*
 * Gives an activity a ViewModel whose class comes from its generic argument and is scoped to the
 * activity through ViewModelProviders. It also mirrors the ViewModel's show and dismiss dialog
 * events onto a single LoadingDialog. observeLiveData runs right after mViewModel is assigned, so
 * overrides can use it and should call super to keep the dialog handling.
 */
package com.soldaren.common.ui.base;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;

import com.soldaren.common.ui.view.LoadingDialog;

/**
 * 带 ViewModel 的 Activity：onCreate 时按泛型参数创建 mViewModel，然后调用 observeLiveData
 */
public class BaseVMActivity<VM extends BaseViewModel> extends BaseActivity {
    protected VM mViewModel;
    private final LoadingDialog mLoadingDialog = new LoadingDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<VM> cls = ViewModelClassUtils.findViewModelClass(getClass());
        // Falls back to BaseViewModel when no level of the type hierarchy names a concrete
        // subclass.
        mViewModel = ViewModelProviders.of(this).get(cls);
        observeLiveData();
    }

    /**
     * 注册 LiveData 的观察者，默认处理 ViewModel 的加载框事件
     */
    protected void observeLiveData() {
        mViewModel.getUIChangeLiveData().getShowDialogEvent().observe(this, message -> mLoadingDialog.showDialog(this));
        mViewModel.getUIChangeLiveData().getDismissDialogEvent().observe(this, dismiss -> mLoadingDialog.dismissDialog());
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so the dialog window does not outlive the activity.
        mLoadingDialog.dismissDialog();
        super.onDestroy();
    }
}
