package com.soldaren.common.ui.base;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;

/**
 * 带 ViewModel 的 Activity：onCreate 时按泛型参数创建 mViewModel，然后调用 observeLiveData
 */
public class BaseVMActivity<VM extends BaseViewModel> extends BaseActivity {
    protected VM mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<VM> cls = ViewModelClassUtils.findViewModelClass(getClass());
        mViewModel = ViewModelProviders.of(this).get(cls);
        observeLiveData();
    }

    /**
     * 注册 LiveData 的观察者
     */
    protected void observeLiveData() {
    }
}
