/*
 * Loads the coin top-up tiers on sale and places an order for one tier. getRechargeData drives the
 * page state views. On a non-empty result it stores the list in mRechargeDataList before
 * publishing it through the lazily created LiveData, so observers can index the field by position.
 * recharge wraps the order call in a blocking dialog. Only when the response reports pay_status 1
 * does it ask the server for the new balance.
 */
package com.soldaren.wallpaper.ui.coin.recharge;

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
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.coin.RechargeData;

import java.util.List;

/**
 * 多多币充值：在售的充值档位（getCoinOnSale），选中档位后下单支付（chargeCoin），支付完成后刷新余额
 */
public class RechargeViewModel extends BaseViewModel {
    public List<RechargeData> mRechargeDataList;
    /**
     * 选中的档位，页面重建后保持
     */
    public int mSelectedPos;
    private MutableLiveData<List<RechargeData>> rechargeDataLiveData;

    public RechargeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Created on first use, so every caller gets the same instance, whether it is the observer or
     * the success callback.
     */
    public MutableLiveData<List<RechargeData>> getRechargeDataLiveData() {
        if (rechargeDataLiveData == null) {
            rechargeDataLiveData = new MutableLiveData<>();
        }
        return rechargeDataLiveData;
    }

    public void getRechargeData() {
        showLoadingView();
        AppDepend.Ins.provideDataManager().getCoinOnSale().enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                // A null parse result and an empty array both take the empty branch below, and
                // mRechargeDataList keeps its previous value.
                List<RechargeData> list = GsonUtils.jsonToList(response.getData(), RechargeData.class);
                if (ListUtils.isEmpty(list)) {
                    showEmptyView();
                    return;
                }
                mRechargeDataList = list;
                showContentView();
                getRechargeDataLiveData().setValue(list);
            }

            @Override
            public void onFail(String errorMsg, int errorCode) {
                showFailedView();
                toast(errorMsg, "加载失败");
            }
        });
    }

    /**
     * 购买一个充值档位，支付成功（pay_status 为 1）后取服务端的余额
     */
    public void recharge(int rechargeId) {
        showDialog();
        AppDepend.Ins.provideDataManager().chargeCoin(rechargeId).enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                dismissDialog();
                // A missing or non-numeric pay_status falls back to 0 and counts as unfinished;
                // the dialog is dismissed first on every outcome, including failure.
                if (ConvertUtils.convertToInt(JsonUtils.getString(response.getData(), "pay_status"), 0) != 1) {
                    toast("支付未完成");
                    return;
                }
                toast("充值成功");
                // 取服务端的新余额，更新到当前用户
                AppDepend.Ins.provideDataManager().getUserDDCoin().enqueue(null);
            }

            @Override
            public void onFail(String errorMsg, int errorCode) {
                dismissDialog();
                toast(errorMsg, "支付失败");
            }
        });
    }
}
