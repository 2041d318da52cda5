/*
 * Loads circle categories through a CirclesClassList and turns them into tab entries whose
 * fragments are built by lambdas. initData registers one listener and starts retrieval, and
 * onListUpdate maps each status to a loading, failure, empty or content state. On content it
 * rebuilds the tabs. In select mode, the fragments push clicked circles into selectLiveData, and
 * onCleared detaches the listener and drops the list and the tabs.
 */
package com.soldaren.wallpaper.ui.circles.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.duoduolist.IMelnodexListListener;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.base.BaseViewModel;
import com.soldaren.wallpaper.list.CirclesClassList;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.category.CategoryClassData;
import com.soldaren.wallpaper.ui.circles.CirclesListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 圈子分类模型
 */
public class CirclesViewModel extends BaseViewModel {

    public CirclesClassList mCirclesClassList;

    private IMelnodexListListener listener;
    public List<TabFragmentData> mTabFragmentDataList;
    public int mDefaultIndex = -1;

    /**
     * 是否为选择模式
     * true: 选中圈子后通过selectLiveData发送事件给订阅者
     * false: 不设置圈子点击监听
     */
    public boolean isSelectMode = false;
    private MutableLiveData<CirclesData> selectLiveData;

    /**
     * The LiveData is created on the first call, so the fragments' click callbacks and any
     * observers share one instance.
     */
    public MutableLiveData<CirclesData> getSelectLiveData() {
        if (selectLiveData == null) {
            selectLiveData = new MutableLiveData<>();
        }
        return selectLiveData;
    }

    public CirclesViewModel(@NonNull Application application) {
        super(application);
        mCirclesClassList = new CirclesClassList();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (mCirclesClassList != null) {
            if (listener != null) {
                mCirclesClassList.removeListener(listener);
                listener = null;
            }
            mCirclesClassList = null;
        }
        if (mTabFragmentDataList != null) {
            mTabFragmentDataList.clear();
            mTabFragmentDataList = null;
        }
        isSelectMode = false;
    }

    public void initData() {
        showLoadingView();
        // The null check stops repeated initData calls from adding the listener twice, while
        // retrieveData still runs on every call.
        if (listener == null) {
            listener = this::onListUpdate;
            mCirclesClassList.addListener(listener);
        }
        mCirclesClassList.retrieveData();
    }

    protected void onListUpdate(MelnodexList<CategoryClassData> list, int status) {
        // Updates that arrive after onCleared find the list null and are ignored.
        if (mCirclesClassList == null) {
            return;
        }
        switch (status) {
            case 31:
                showLoadingView();
                break;
            case 1:
            case 2:
                showFailedView();
                break;
            // Any status other than 31, 1 and 2 counts as data ready; a list of size zero shows
            // the empty view instead of tabs.
            default:
                if (mCirclesClassList.getListSize() > 0) {
                    buildTabs();
                    showContentView();
                } else {
                    showEmptyView();
                }
                break;
        }
    }

    private void buildTabs() {
        // The tab list is replaced on each call, so a repeated success rebuilds every entry.
        mTabFragmentDataList = new ArrayList<>();
        for (int i = 0; i < mCirclesClassList.getListSize(); i++) {
            CategoryClassData data = mCirclesClassList.getListData(i);
            if (data == null) {
                continue;
            }
            // The default is picked only while it is still -1: the first non-null item whose id is
            // not 99999999 wins. Nothing resets the value, so later rebuilds keep it. For ids
            // [99999999, 5, 7] the default is 1.
            if (mDefaultIndex == -1) {
                if (data.getId() != 99999999) {
                    mDefaultIndex = mTabFragmentDataList.size();
                }
            }
            mTabFragmentDataList.add(new TabFragmentData(data.getId(), data.getName(),
                    ()->{
                        CirclesListFragment fragment = CirclesListFragment
                                .newInstance(data.getId(), data.getName());
                        if (isSelectMode) {
                            fragment.setOnCirclesClickListener((listData)->{
                                getSelectLiveData().setValue(listData);
                            });
                        }
                        return fragment;
                    }
            ));
        }
        // If every item was null or had id 99999999, no default was picked, so it falls back to
        // the first tab.
        if (mDefaultIndex < 0) {
            mDefaultIndex = 0;
        }
    }
}
