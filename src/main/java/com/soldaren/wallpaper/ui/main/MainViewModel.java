/*
 * Holds a status flag and a tab list for the main screen; when the view model is cleared it
 * empties the tab list, reports the process end to statistics, and then kills the app's own
 * process.
 */
package com.soldaren.wallpaper.ui.main;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.os.Process;
import android.support.annotation.NonNull;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.adapter.TabFragmentData;

import java.util.List;

public class MainViewModel extends AndroidViewModel {

    int status = 1;
    List<TabFragmentData> tabDataList = null;
    public MainViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (tabDataList != null){
            tabDataList.clear();
            tabDataList = null;
        }

        // The statistics call has to come first, because Process.killProcess ends the process and
        // nothing after it runs.
        StatisticsHelper.onKillProcess(BaseApplication.getContext());
        Process.killProcess(Process.myPid());
    }
}
