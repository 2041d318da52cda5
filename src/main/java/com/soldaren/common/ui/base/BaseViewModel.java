/*
 * Carries page-state and dialog signals from a ViewModel to its page through three lazily created
 * MutableLiveData held by one UIChangeLiveData. The show*View methods send one of four state
 * codes, showDialog sends a non-null message and dismissDialog sends TRUE. Each value goes through
 * setEventValue, so callers may be on any thread. Observers such as BaseVMActivity react to these
 * values, while toast shows short messages without touching LiveData.
 */
package com.soldaren.common.ui.base;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.soldaren.common.utils.ToastUtils;

/**
 * ViewModel 基类：通过 UIChangeLiveData 通知页面切换加载中/内容/失败/空状态（StateLayout 的状态值）
 * 以及显示、关闭加载框
 */
public class BaseViewModel extends AndroidViewModel {
    public static final int PAGE_STATE_LOADING = 1002;
    public static final int PAGE_STATE_CONTENT = 1003;
    public static final int PAGE_STATE_FAILED = 1004;
    public static final int PAGE_STATE_EMPTY = 1005;

    /**
     * Created on first access; the ViewModel and all its observers then share this one instance.
     */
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

    /**
     * 通知页面显示加载框
     */
    public void showDialog() {
        showDialog(null);
    }

    public void showDialog(String message) {
        // Null becomes an empty string, so observers never receive null for a show request.
        setEventValue(getUIChangeLiveData().getShowDialogEvent(), message == null ? "" : message);
    }

    /**
     * 通知页面关闭加载框
     */
    public void dismissDialog() {
        setEventValue(getUIChangeLiveData().getDismissDialogEvent(), Boolean.TRUE);
    }

    public void toast(String message) {
        ToastUtils.showShort(message);
    }

    /**
     * message 为空时显示 defaultMessage
     */
    public void toast(String message, String defaultMessage) {
        // For example, toast(null, "Failed") and toast("", "Failed") both show "Failed".
        ToastUtils.showShort(TextUtils.isEmpty(message) ? defaultMessage : message);
    }

    private void setPageState(int state) {
        setEventValue(getUIChangeLiveData().getPageStateEvent(), state);
    }

    /**
     * 主线程直接设置，其它线程投递到主线程
     */
    private static <T> void setEventValue(MutableLiveData<T> event, T value) {
        // setValue delivers synchronously on the main thread; postValue hands the value to the
        // main thread, and several posts made before it runs are merged into the last one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            event.setValue(value);
        } else {
            event.postValue(value);
        }
    }

    /**
     * Each holder is created lazily, and each getter returns the same instance on later calls so
     * senders and observers meet on it.
     */
    public static class UIChangeLiveData {
        private MutableLiveData<Integer> pageStateEvent;
        private MutableLiveData<String> showDialogEvent;
        private MutableLiveData<Boolean> dismissDialogEvent;

        /** 加载框的提示文字 */
        public MutableLiveData<String> getShowDialogEvent() {
            if (showDialogEvent == null) {
                showDialogEvent = new MutableLiveData<>();
            }
            return showDialogEvent;
        }

        public MutableLiveData<Boolean> getDismissDialogEvent() {
            if (dismissDialogEvent == null) {
                dismissDialogEvent = new MutableLiveData<>();
            }
            return dismissDialogEvent;
        }

        public MutableLiveData<Integer> getPageStateEvent() {
            if (pageStateEvent == null) {
                pageStateEvent = new MutableLiveData<>();
            }
            return pageStateEvent;
        }
    }
}
