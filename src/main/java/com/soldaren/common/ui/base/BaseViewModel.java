package com.soldaren.common.ui.base;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.os.Looper;
import android.support.annotation.NonNull;

/**
 * ViewModel 基类：通过 UIChangeLiveData 通知页面切换加载中/内容/失败/空状态（StateLayout 的状态值）
 */
public class BaseViewModel extends AndroidViewModel {
    public static final int PAGE_STATE_LOADING = 1002;
    public static final int PAGE_STATE_CONTENT = 1003;
    public static final int PAGE_STATE_FAILED = 1004;
    public static final int PAGE_STATE_EMPTY = 1005;

    private UIChangeLiveData uiChangeLiveData;

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public UIChangeLiveData getUIChangeLiveData() {
        if (uiChangeLiveData == null) {
            uiChangeLiveData = new UIChangeLiveData();
        }
        return uiChangeLiveData;
    }

    public void showLoadingView() {
        setPageState(PAGE_STATE_LOADING);
    }

    public void showContentView() {
        setPageState(PAGE_STATE_CONTENT);
    }

    public void showFailedView() {
        setPageState(PAGE_STATE_FAILED);
    }

    public void showEmptyView() {
        setPageState(PAGE_STATE_EMPTY);
    }

    private void setPageState(int state) {
        MutableLiveData<Integer> event = getUIChangeLiveData().getPageStateEvent();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            event.setValue(state);
        } else {
            event.postValue(state);
        }
    }

    public static class UIChangeLiveData {
        private MutableLiveData<Integer> pageStateEvent;

        public MutableLiveData<Integer> getPageStateEvent() {
            if (pageStateEvent == null) {
                pageStateEvent = new MutableLiveData<>();
            }
            return pageStateEvent;
        }
    }
}
