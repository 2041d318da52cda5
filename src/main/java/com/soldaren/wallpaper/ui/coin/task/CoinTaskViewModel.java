/*
 * Loads the coin task groups from the server on a network thread and publishes them to the
 * fragment through LiveData. getServiceData runs the request synchronously on networkIO, removes a
 * task with id 1001 from each group, then switches to the main thread to set the value and choose
 * the content, empty or failed view. runningCalls and cleared are shared between worker threads
 * and onCleared and are only touched under the runningCalls lock, so a cleared view model cancels
 * requests in flight and refuses to start new ones.
 */
package com.soldaren.wallpaper.ui.coin.task;

import android.app.Application;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.Call;
import com.soldaren.common.ui.base.BaseViewModel;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.coin.CoinTaskData;
import com.soldaren.wallpaper.model.coin.CoinTaskListData;

import java.util.ArrayList;

public class CoinTaskViewModel extends BaseViewModel {

    /**
     * Created lazily by getTaskLiveData and only set on the main thread.
     */
    private MutableLiveData<ArrayList<CoinTaskListData>> taskLiveData;

    private Call<String> serviceCall;

    private final ArrayList<Call<String>> runningCalls = new ArrayList<>();

    private boolean cleared;

    public CoinTaskViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 获取服务器数据
     *
     * @param isRefresh 是否为下拉刷新
     */
    public void getServiceData(boolean isRefresh) {
        if (!isRefresh) {
            // 不是下拉刷新时，才去通知 fragment 显示 loading
            showLoadingView();
        }
        AppExecutors.getInstance().networkIO().execute(() -> {
            // Every running request is tracked under runningCalls so onCleared can cancel all of
            // them; serviceCall holds the latest request.
            Call<String> call = AppDepend.Ins.provideDataManager()
                .getCoinTaskData();
            // The cleared check and the add happen under the same lock as onCleared, so a request
            // is either cancelled there or never executed.
            synchronized (runningCalls) {
                if (cleared) {
                    return;
                }
                runningCalls.add(call);
                serviceCall = call;
            }
            // Blocks this network thread until the response arrives; the lock is not held here, so
            // onCleared can cancel the call meanwhile.
            ApiResponse<String> response = call.execute();
            synchronized (runningCalls) {
                runningCalls.remove(call);
            }
            if (response != null && response.isSucceed()) {
                final String jsonData = response.getData();
                ArrayList<CoinTaskListData> taskListData = GsonUtils.jsonToList(jsonData, CoinTaskListData.class);
                // A null or empty parse result falls through to the empty view.
                if (!ListUtils.isEmpty(taskListData)) {
                    // 去掉每组中 id 为 1001 的任务
                    for (CoinTaskListData taskItem : taskListData) {
                        if (taskItem == null) {
                            continue;
                        }
                        ArrayList<CoinTaskData> taskData = taskItem.getTaskData();
                        if (taskData == null) {
                            continue;
                        }
                        // The break removes only the first match in each group and avoids skipping
                        // an index after the removal; for example ids [1000, 1001, 1002] become
                        // [1000, 1002].
                        for (int i = 0; i < taskData.size(); i++) {
                            CoinTaskData taskData1 = taskData.get(i);
                            if (taskData1 != null && "1001".equalsIgnoreCase(taskData1.getId())) {
                                taskData.remove(i);
                                break;
                            }
                        }
                    }
                    // LiveData setValue must run on the main thread, so the result and the content
                    // view are posted there.
                    AppExecutors.getInstance().mainThread().execute(() -> {
                        getTaskLiveData().setValue(taskListData);
                        showContentView();
                    });
                } else {
                    AppExecutors.getInstance().mainThread().execute(this::showEmptyView);
                }
            } else {
                // 服务异常
                AppExecutors.getInstance().mainThread().execute(this::showFailedView);
            }
        });
    }

    public MutableLiveData<ArrayList<CoinTaskListData>> getTaskLiveData() {
        if (taskLiveData == null) {
            // The MediatorLiveData is exposed as MutableLiveData; the shown callers only use
            // setValue and observe.
            taskLiveData = new MediatorLiveData<>();
        }
        return taskLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        synchronized (runningCalls) {
            // Set before cancelling, so workers that reach the lock afterwards return without
            // executing.
            cleared = true;
            // Cancels the requests that may still be running when the view model is cleared.
            for (Call<String> call : runningCalls) {
                call.cancel();
            }
            runningCalls.clear();
            serviceCall = null;
        }
    }
}
