/*
 * Holds the medal data behind the medal list fragment and sends wear requests. getServiceData
 * fetches the user's medals on the network executor and posts the parsed result into
 * userMedalLiveData on the main thread. getAllMedalDataList flattens that value into a cached
 * list, and getGotMedalDataList derives the owned list for the wear popup while resetting the
 * shared check counter. wearMedal sends the chosen ids and signals success through
 * wearSuccessLiveData. onCleared cancels the pending call and nulls serviceCall, which each posted
 * main-thread block checks before touching the view.
 */
package com.soldaren.wallpaper.ui.medal;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.Call;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.base.BaseViewModel;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.manager.UserDataManager;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.model.medal.MedalDetailData;
import com.soldaren.wallpaper.model.medal.MedalListData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class UserMedalListViewModel extends BaseViewModel {
    private MutableLiveData<MedalDetailData> userMedalLiveData;
    private Call<String> serviceCall;
    /**
     * Number of checked medals in the wear popup; set by getGotMedalDataList and changed directly
     * by the fragment's click listener, which caps it at 3.
     */
    public int mCheckMedalCount;                // 选择佩戴的勋章数量
    /**
     * Medal id to position, where each group takes one slot before its medals, as a title row
     * would.
     */
    public HashMap<Integer, Integer> mAllMedalPosMap;       // 获取到的勋章数据位置集合
    /**
     * Built once by getAllMedalDataList, then returned as is until onCleared nulls it.
     */
    private List<MedalData> allMedalDataList;   // 获取到的勋章数据
    private List<MedalData> gotMedalDataList;   // 已拥有的勋章数据

    /**
     * Its value is always null; observers only react to it firing.
     */
    private MutableLiveData<Void> wearSuccessLiveData;

    public UserMedalListViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 获取勋章列表
     */
    public List<MedalData> getAllMedalDataList() {
        // A cached list is returned even if the LiveData value has changed since it was built.
        if (allMedalDataList != null) {
            return allMedalDataList;
        }

        MedalDetailData medalDetailData = getUserMedalLiveData().getValue();
        // Before any response this returns null, which getGotMedalDataList passes on as null.
        if (medalDetailData == null) {
            return allMedalDataList;
        }

        allMedalDataList = new ArrayList<>();
        ArrayList<MedalListData> medalListData = medalDetailData.getMedalList();
        if (ListUtils.isEmpty(medalListData)) {
            return allMedalDataList;
        }

        // The map is created only when there is at least one group, so it can still be null after
        // this call.
        mAllMedalPosMap = new HashMap<>();
        int pos = 0;
        // Example: groups A with 2 medals and B with 1 map A's medals to 1 and 2 and B's to 4; pos
        // also advances for null or empty groups.
        for (MedalListData data : medalListData) {
            pos++;
            if (data == null) {
                continue;
            }
            ArrayList<MedalData> medalDataList = data.getMedalList();
            if (ListUtils.isEmpty(medalDataList)) {
                continue;
            }

            for (MedalData medalData : medalDataList) {
                if (medalData == null) {
                    continue;
                }

                allMedalDataList.add(medalData);
                mAllMedalPosMap.put(medalData.getId(), pos);
                pos++;
            }
        }
        return allMedalDataList;
    }

    /**
     * 获取已拥有的勋章列表
     */
    public List<MedalData> getGotMedalDataList() {
        // Resetting first leaves the count at 0 when there is no data yet.
        mCheckMedalCount = 0;
        if (getAllMedalDataList() == null) {
            return null;
        }

        List<MedalData> wearMedalData = WallpaperLoginUtils.getInstance().getWearMedalData();
        // Worn ids come from the logged-in user's stored wear data, not from the server response.
        HashSet<Integer> wearIds = new HashSet<>();
        if (wearMedalData != null) {
            for (MedalData data : wearMedalData) {
                if (data == null) {
                    continue;
                }

                wearIds.add(data.getId());
            }
        }

        gotMedalDataList = new ArrayList<>();
        List<MedalData> checkedList = new ArrayList<>();

        // Owned medals are marked checked exactly when worn; medals not owned are skipped and keep
        // their flag.
        for (MedalData data : allMedalDataList) {
            if (data == null) {
                continue;
            }

            if (data.isGot()) {
                if (wearIds.contains(data.getId())) {
                    data.setChecked(true);
                    checkedList.add(data);
                } else {
                    data.setChecked(false);
                    gotMedalDataList.add(data);
                }
            }
        }
        mCheckMedalCount = checkedList.size();
        // Worn medals go to the front: owned ids 1, 2, 3 with 3 worn gives [3, 1, 2] and a count
        // of 1.
        gotMedalDataList.addAll(0, checkedList);
        return gotMedalDataList;
    }

    //========================================================================
    // 服务端数据代码
    //========================================================================
    public void getServiceData(boolean refreshing) {
        // A refresh skips the loading view, and the later main-thread blocks still switch to
        // content or failed.
        if (!refreshing) {
            showLoadingView();
        }

        // The request runs on the network executor. All view-state and LiveData changes are posted
        // back to the main thread because setValue must run there.
        // 从服务端查询用户勋章信息
        final Call<String> call = AppDepend.Ins.provideDataManager().getUserMedal();
        // Kept so onCleared can cancel it; the main-thread blocks treat null as cleared.
        serviceCall = call;
        AppExecutors.getInstance().networkIO().execute(() -> {
            ApiResponse<String> response = call.execute();

            // A null response shows the failed view without a toast; an unsuccessful one also
            // toasts its prompt.
            if (response == null || !response.isSucceed()) {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (serviceCall == null) {
                        return;
                    }
                    showFailedView();
                    if (response != null) {
                        toast(response.getPrompt());
                    }
                });
                return;
            }

            MedalDetailData medalDetailData =
                GsonUtils.jsonToBean(response.getData(), MedalDetailData.class);
            // Data that does not parse shows the failed view without a toast.
            if (medalDetailData == null) {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (serviceCall != null) {
                        showFailedView();
                    }
                });
                return;
            }

            AppExecutors.getInstance().mainThread().execute(() -> {
                if (serviceCall == null) {
                    return;
                }
                getUserMedalLiveData().setValue(medalDetailData);
                showContentView();

                // 同步获取到的勋章数量到用户数据
                UserData userData = WallpaperLoginUtils.getInstance().getUserData();
                // The total count is synced into the cached user data, and the update event is
                // sent only when that user data has a medal part.
                if (userData != null && userData.getUserMedalData() != null) {
                    userData.getUserMedalData().setTotalCount(medalDetailData.getGetMedalCount());
                    EventManager.getInstance().sendEvent("event_update_user_medal_info");
                }
            });

        });
    }

    public MutableLiveData<MedalDetailData> getUserMedalLiveData() {
        if (userMedalLiveData == null) {
            userMedalLiveData = new MutableLiveData<>();
        }
        return userMedalLiveData;
    }

    public MutableLiveData<Void> getWearSuccessLiveData() {
        if (wearSuccessLiveData == null) {
            wearSuccessLiveData = new MutableLiveData<>();
        }
        return wearSuccessLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Nulling serviceCall makes any result still queued for the main thread return without
        // touching the view.
        if (serviceCall != null) {
            serviceCall.cancel();
            serviceCall = null;
        }

        if (allMedalDataList != null) {
            allMedalDataList.clear();
            allMedalDataList = null;
        }

        if (gotMedalDataList != null) {
            gotMedalDataList.clear();
            gotMedalDataList = null;
        }

        if (mAllMedalPosMap != null) {
            mAllMedalPosMap.clear();
            mAllMedalPosMap = null;
        }
    }

    public void wearMedal(List<MedalData> medalDataList) {
        showDialog("请稍后...");
        List<Integer> medalIdList = new ArrayList<>();
        // A null or all-null list sends an empty id list, which the success toast reports as a
        // plain success instead of a wear.
        if (medalDataList != null) {
            for (MedalData medalData : medalDataList) {
                if (medalData == null) {
                    continue;
                }

                medalIdList.add(medalData.getId());
            }
        }
        AppDepend.Ins.provideDataManager().wearMedal(medalIdList).enqueue(new HttpCallback<Void>() {
            @Override
            public void onSuccess(ApiResponse<Void> response) {
                // The stored wear data is updated before wearSuccessLiveData fires, and the
                // fragment's dismiss callback runs from that firing.
                UmengEvent.logUserMedalWear(medalDataList);

                // 更新用户的佩戴勋章信息
                UserDataManager.updateUserWearMedal(medalDataList);

                ToastUtils.showShortCenter(ListUtils.isEmpty(medalIdList) ? "操作成功" : "佩戴成功");
                getWearSuccessLiveData().setValue(null);
                EventManager.getInstance().sendEvent("event_user_wear_medal_change");
                dismissDialog();
            }

            @Override
            public void onFail(String errorMsg, int errorCode) {
                // Failure leaves wearSuccessLiveData untouched and only toasts the server message,
                // or a default one when it is empty.
                if (!StringUtils.isEmpty(errorMsg)) {
                    ToastUtils.showShortCenter(errorMsg);
                } else {
                    ToastUtils.showShortCenter("请求失败");
                }
                dismissDialog();
            }
        });
    }

}
