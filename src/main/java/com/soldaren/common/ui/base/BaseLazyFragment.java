/*
 * Loads data at most once per created view and, by default, only when the page is visible to the
 * user. onCreateView inflates the layout and calls initView, then both onActivityCreated and
 * setUserVisibleHint go through tryLoadData, which needs the view to be ready and, in lazy mode, a
 * true visible hint. onDestroyView clears the flags, so a recreated view loads again.
 */
package com.soldaren.common.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可延迟加载的 Fragment：视图创建后调用 initView，然后调用 loadData；
 * isLazyLoadData 为 true 时等到页面对用户可见（ViewPager 中被选中）才加载。每个视图只加载一次。
 */
public abstract class BaseLazyFragment extends BaseFragment {
    protected View mView;
    /**
     * Set in onActivityCreated rather than onCreateView, so loading waits until the host activity
     * has been created.
     */
    private boolean isViewCreated = false;
    private boolean isDataLoaded = false;
    /**
     * True until the first inflate and again after onDestroyView; BaseListFragment checks it
     * before touching the adapter from list callbacks.
     */
    private boolean isDestroyView = true;

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void loadData();

    /**
     * 是否等到可见时再加载
     */
    protected boolean isLazyLoadData() {
        return true;
    }

    /**
     * onCreate 时读取参数，只在 arguments 不为空时调用
     */
    protected void parseBundleData(Bundle bundle) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parseBundleData(getArguments());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        isDestroyView = false;
        initView(savedInstanceState);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        tryLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoadData();
    }

    private void tryLoadData() {
        // setUserVisibleHint can arrive before the view exists and is ignored then, while
        // onActivityCreated retries. Example: a ViewPager preloads the next page with the hint
        // false, so nothing loads until the page is selected and the hint turns true.
        if (!isViewCreated || isDataLoaded) {
            return;
        }
        if (isLazyLoadData() && !getUserVisibleHint()) {
            return;
        }
        // Set before calling loadData so any re-entry into tryLoadData from inside loadData
        // returns early.
        isDataLoaded = true;
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isDataLoaded = false;
        isDestroyView = true;
    }

    public boolean isDestroyView() {
        return isDestroyView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        // Returns null before the view is inflated instead of throwing.
        return mView == null ? null : (T) mView.findViewById(id);
    }
}
