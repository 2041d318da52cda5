/*
 * Creates a ViewModel in onCreate and subscribes to its page-state and loading-dialog events with
 * the fragment, not its view, as lifecycle owner, so the subscriptions outlive each view. Page
 * states reach the StateLayout found in onViewCreated. While no view exists mStateLayout is null
 * and setPageState drops them, which is why onViewCreated reapplies the current state to each new
 * layout.
 */
package com.soldaren.common.ui.base;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.soldaren.common.R;
import com.soldaren.common.ui.view.LoadingDialog;
import com.soldaren.common.ui.view.StateLayout;

/**
 * 带 ViewModel 和页面状态的 Fragment：ViewModel 的页面状态事件（加载中/内容/失败/空）交给布局里 id 为
 * state_layout 的 StateLayout 显示，点击失败视图时重新 loadData。
 */
public abstract class BaseStateFragment<VM extends BaseViewModel> extends BaseLazyFragment {
    protected VM mViewModel;
    protected StateLayout mStateLayout;
    /**
     * One dialog per fragment, shown with mActivity on each show event and closed on dismiss
     * events and in onDestroyView.
     */
    private final LoadingDialog mLoadingDialog = new LoadingDialog();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel has to exist before observeLiveData, which subscribes to nothing when
        // mViewModel is null.
        initViewModel();
        observeLiveData();
    }

    /**
     * 默认按泛型参数创建属于本 Fragment 的 ViewModel
     */
    protected void initViewModel() {
        Class<VM> cls = ViewModelClassUtils.findViewModelClass(getClass());
        mViewModel = createViewModel(this, cls);
    }

    /**
     * ViewModelProviders.of(fragment) scopes the instance to this fragment; the activity overload
     * returns one instance shared by every fragment of that activity asking for the same class.
     */
    protected <T extends BaseViewModel> T createViewModel(Fragment fragment, Class<T> cls) {
        return ViewModelProviders.of(fragment).get(cls);
    }

    protected <T extends BaseViewModel> T createViewModel(FragmentActivity activity, Class<T> cls) {
        return ViewModelProviders.of(activity).get(cls);
    }

    /**
     * 默认观察页面状态和加载框事件
     */
    protected void observeLiveData() {
        if (mViewModel != null) {
            // Null states are skipped because setPageState takes an int and unboxing null would
            // throw.
            mViewModel.getUIChangeLiveData().getPageStateEvent().observe(this, state -> {
                if (state != null) {
                    setPageState(state);
                }
            });
            mViewModel.getUIChangeLiveData().getShowDialogEvent().observe(this, message -> mLoadingDialog.showDialog(mActivity));
            mViewModel.getUIChangeLiveData().getDismissDialogEvent().observe(this, dismiss -> mLoadingDialog.dismissDialog());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStateLayout = view.findViewById(R.id.state_layout);
        if (mStateLayout != null) {
            mStateLayout.setOnFailedClickListener(v -> loadData());
        }
        if (mViewModel != null) {
            // The observer survives view recreation and does not redeliver a value it already
            // received, so the new StateLayout gets the current state from here.
            Integer state = mViewModel.getUIChangeLiveData().getPageStateEvent().getValue();
            if (state != null) {
                setPageState(state);
            }
        }
    }

    /**
     * 切换页面状态，取值见 BaseViewModel.PAGE_STATE_*
     */
    protected void setPageState(int state) {
        if (mStateLayout != null) {
            mStateLayout.setPageState(state);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so state events that arrive with no view are ignored instead of applied to a
        // detached layout.
        mStateLayout = null;
        mLoadingDialog.dismissDialog();
    }
}
