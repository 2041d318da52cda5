/*
 * Holds the promotion id and task list for PromotionsTaskFragment and makes its network calls:
 * loading tasks, claiming one task's reward and claiming all rewards. Loading reads "task_list"
 * out of the response and switches the page to the content, empty or failed view. Both claim paths
 * end in handleRewardResponse. It totals the returned rewards, updates user info and ad-free
 * counts, shows a reward toast, posts medals to the LiveData the fragment observes, then reloads
 * the tasks. hasGetTaskReward and isGotAllTaskReward both judge the most recently loaded list.
 */
package com.soldaren.wallpaper.ui.promotions;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.base.BaseViewModel;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.utils.ExpToastUtils;
import com.soldaren.wallpaper.ad.AdFree;
import com.soldaren.wallpaper.data.api.service.converter.LogTaskConverter;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.coin.LogCoinData;
import com.soldaren.wallpaper.model.level.LogTaskData;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.model.promotions.PromotionsRewardResultData;
import com.soldaren.wallpaper.model.promotions.PromotionsTaskData;
import com.soldaren.wallpaper.user.UserSysMessageFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionsViewModel extends BaseViewModel {

    /**
     * Set by the fragment before the first load, and sent with both the load and the claim-all
     * requests.
     */
    public int mPromotionsId;
    public List<PromotionsTaskData> mPromotionsTaskList;
    /**
     * Becomes true after the first non-empty load. After that, reloads skip the loading view and
     * failed reloads skip the toast.
     */
    private boolean isLoaded = false;

    public MutableLiveData<List<MedalData>> mMedalShowLiveData;

    public PromotionsViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadPromotionsTasks() {
        // Only the first load shows the loading view, so later reloads keep the current screen
        // until the result arrives.
        if (!isLoaded) {
            showLoadingView();
        }

        AppDepend.Ins.provideDataManager().getPromotionsTasks(mPromotionsId).enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                // Null data, a JSON error and an empty list all end in showEmptyView.
                if (response.getData() != null) {

                    try {

                        JSONObject task_detail = new JSONObject(response.getData());

                        String taskListDetail = JsonUtils.getString(task_detail, "task_list");

                        mPromotionsTaskList = GsonUtils.jsonToList(taskListDetail, PromotionsTaskData.class);

                        if (!ListUtils.isEmpty(mPromotionsTaskList)) {
                            showContentView();
                            // Set only when the parsed list has at least one entry.
                            isLoaded = true;
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                showEmptyView();
            }

            @Override
            public void onFail(String errorMsg, int errorCode) {
                // Every failure switches to the failed view, but the toast appears only while
                // nothing has loaded yet.
                showFailedView();
                if (!isLoaded) {
                    toast("活动已过期或不存在", errorMsg);
                }
            }
        });
    }

    public MutableLiveData<List<MedalData>> getMedalShowLiveData() {
        // Created lazily on first call. The fragment and handleRewardResponse both go through this
        // getter, so they share one instance.
        if (mMedalShowLiveData == null) {
            mMedalShowLiveData = new MutableLiveData<>();
        }
        return mMedalShowLiveData;
    }

    public void getAllPromotionsTaskReward() {
        // The checks run in this order, so the request is sent only when the list is not fully
        // claimed and at least one task is achieved but unclaimed.
        if (isGotAllTaskReward()) {
            ToastUtils.showShort("奖励已全部领取");
            return;
        }
        if (!hasGetTaskReward()) {
            ToastUtils.showShort("做完任务才可以领取哦~");
            return;
        }

        // On success, handleRewardResponse dismisses this dialog. On failure, onFail does.
        showDialog();

        AppDepend.Ins.provideDataManager().getAllPromotionsReward(mPromotionsId).enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                handleRewardResponse(response.getData());
            }

            @Override
            public void onFail(String errorMsg, int errorCode) {
                dismissDialog();
                toast(errorMsg, "奖励领取失败");
            }
        });
    }

    /**
     * Makes no local checks. The fragment calls it only for tasks that are achieved and not yet
     * claimed.
     */
    public void getOnePromotionsTaskReward(int taskId) {
        showDialog();

        AppDepend.Ins.provideDataManager().getPromotionsReward(taskId).enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                handleRewardResponse(response.getData());
            }

            @Override
            public void onFail(String errorMsg, int errorCode) {
                dismissDialog();
                toast(errorMsg, "奖励领取失败");
            }
        });
    }

    /**
     * Returns true as soon as one task is achieved and not claimed. For example, [achieved and
     * claimed, achieved and unclaimed] gives true at the second entry.
     */
    public boolean hasGetTaskReward() {
        if (mPromotionsTaskList != null) {
            for (PromotionsTaskData task : mPromotionsTaskList) {
                if (task != null && task.isAchieved() && !task.isGot()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only for a non-empty list where every entry is non-null, achieved and claimed. A null
     * or empty list gives false, and [claimed, not achieved] stops at the second entry with false.
     */
    public boolean isGotAllTaskReward() {
        if (mPromotionsTaskList != null && mPromotionsTaskList.size() > 0) {
            boolean isGot = true;
            for (PromotionsTaskData task : mPromotionsTaskList) {
                if (task != null && task.isAchieved() && task.isGot()) {
                    isGot = true;
                } else {
                    isGot = false;
                    break;
                }
            }
            return isGot;
        }
        return false;
    }

    private void handleRewardResponse(String rewardDetail) {
        // This static flag is set first, whatever the response turns out to contain.
        UserSysMessageFragment.isRefreshData = true;

        // A null response skips all reward handling but still dismisses the dialog and reloads.
        if (rewardDetail != null) {
            try {
                JSONObject object = new JSONObject(rewardDetail);
                String rewardListStr = JsonUtils.getString(object, "reward_list");
                List<PromotionsRewardResultData> rewardResultList = GsonUtils.jsonToList(rewardListStr,
                        PromotionsRewardResultData.class);

                if (rewardResultList != null) {
                    List<MedalData> medalList = new ArrayList<>();
                    int incExp = 0;
                    int incCoin = 0;
                    int lastCoin = 0;
                    int batchSetAdTimes = 0;
                    // Each result counts toward exactly one kind, checked in order: medal, level,
                    // coin, then ad times.
                    for (PromotionsRewardResultData rewardResult : rewardResultList) {
                        if (rewardResult == null) {
                            continue;
                        }

                        rewardResult.parserContent();

                        if (rewardResult.getMedalData() != null) {
                            medalList.add(rewardResult.getMedalData());
                        } else if (rewardResult.getLevelData() != null) {
                            incExp = incExp + rewardResult.getLevelData().getExp();
                        } else if (rewardResult.getCoinData() != null) {
                            incCoin = incCoin + ConvertUtils.convertToInt(rewardResult.getCoinData().getIncCoin(), 0);
                            // Coin increments are added up, and the balance keeps the largest
                            // value. For example, (inc "10", balance "110") and (inc "5", balance
                            // "115") give incCoin 15 and lastCoin 115. Values that fail to convert
                            // count as 0.
                            lastCoin = Math.max(lastCoin, ConvertUtils.convertToInt(rewardResult.getCoinData().getDdCoin(), 0));
                        } else if(rewardResult.getBatchSetAdTimes() > 0){
                            // Ad-free times keep the largest value rather than a sum.
                            batchSetAdTimes = Math.max(batchSetAdTimes, rewardResult.getBatchSetAdTimes());
                        }
                    }

                    if(batchSetAdTimes > 0){
                        AdFree.updateFreeRemain("batch_set_free_ad", batchSetAdTimes);
                    }

                    // Always built and logged, even when every total is zero. Coin data is
                    // attached only when coins went up.
                    LogTaskData logTaskData = new LogTaskData();
                    logTaskData.setExp(incExp);
                    if (incCoin > 0) {
                        logTaskData.setLogCoinData(new LogCoinData(String.valueOf(lastCoin), String.valueOf(incCoin)));
                    }

                    logRewardTask(logTaskData);

                    // postValue can be called from any thread. An empty list is posted when there
                    // are no medals, and the fragment ignores it.
                    getMedalShowLiveData().postValue(medalList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs after parsing even when a JSONException was caught.
        dismissDialog();

        // The reload brings the claimed state into the list, header and footer, once the page
        // switches to content again.
        loadPromotionsTasks();
    }

    private void logRewardTask(LogTaskData listTaskData) {
        if (listTaskData != null) {
            LogTaskConverter.Ins.updateUserInfo(listTaskData);
            // The coin amount is read back from the LogTaskData built in handleRewardResponse.
            showRewardToast(listTaskData.getExp(), ConvertUtils.convertToInt(listTaskData.getIncCoin(), 0));
        }
    }

    private void showRewardToast(int exp, int coin) {
        StringBuilder sb = new StringBuilder();
        sb.append("奖励领取成功");
        // For exp 20 and coin 15, the message is "奖励领取成功 +20经验值， +15多多币", and the separator
        // appears only when both are positive. The coin sound plays only when coin is positive.
        if (exp > 0) {
            sb.append(" +");
            sb.append(exp);
            sb.append("经验值");

            if (coin > 0) {
                sb.append("，");//隔开奖励
            }
        }

        if (coin > 0) {
            sb.append(" +");
            sb.append(coin);
            sb.append("多多币");

            LogTaskConverter.Ins.playCoinSound();
        }

        ExpToastUtils.showLong(sb.toString());
    }
}
