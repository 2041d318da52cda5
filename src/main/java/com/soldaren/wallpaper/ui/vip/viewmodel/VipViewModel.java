/*
 * Holds the membership page data for an activity and drives its page state. requestVipData loads
 * the detail into vipDetailData, which fragments read directly, and publishes it through lazily
 * created live data. openVip creates an order for a plan and reports the pay result. Once some
 * detail has loaded, later failed refreshes keep it on screen instead of switching to the failed
 * view.
 */
package com.soldaren.wallpaper.ui.vip.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.base.BaseViewModel;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.manager.UserDataManager;
import com.soldaren.wallpaper.model.vip.VipDetailData;
import com.soldaren.wallpaper.model.vip.VipPayData;

/**
 * 会员页数据：会员信息、开通套餐和会员权益（getVipDetail）；开通走支付接口，支付完成前会员状态不变
 */
public class VipViewModel extends BaseViewModel {
    /**
     * Read directly by the fragments; it stays null until the first successful parse.
     */
    public VipDetailData vipDetailData;
    private MutableLiveData<VipDetailData> vipPageLiveData;

    public VipViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<VipDetailData> getVipPageLiveData() {
        if (vipPageLiveData == null) {
            vipPageLiveData = new MutableLiveData<>();
        }
        return vipPageLiveData;
    }

    /**
     * 请求会员页数据，已有数据时刷新不切换到加载页
     */
    public void requestVipData() {
        if (vipDetailData == null) {
            showLoadingView();
        }
        AppDepend.Ins.provideDataManager().getVipDetail().enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                VipDetailData data = GsonUtils.jsonToBean(response.getData(), VipDetailData.class);
                if (data == null) {
                    // Unparsable data counts as a failure only when nothing was shown before;
                    // otherwise the old data stays.
                    if (vipDetailData == null) {
                        showFailedView();
                    }
                    return;
                }
                vipDetailData = data;
                // 服务端的会员状态同步到当前用户
                UserDataManager.updateVipInfo(JsonUtils.getString(response.getData(), "vip_info"), data.getVipInfo());
                showContentView();
                // setValue runs after vipDetailData is set, so observers that read the field see
                // the new data.
                getVipPageLiveData().setValue(data);
            }

            @Override
            public void onFail(String errorMsg, int errorCode) {
                if (vipDetailData == null) {
                    showFailedView();
                }
                toast(errorMsg, "加载失败");
            }
        });
    }

    /**
     * 开通会员：创建支付订单，支付成功（pay_status 为 1）后刷新会员信息并通知各页面
     */
    public void openVip(VipPayData payData) {
        if (payData == null) {
            return;
        }
        showDialog();
        AppDepend.Ins.provideDataManager().createVipOrder(payData.getId()).enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                dismissDialog();
                // pay_status is converted with 0 as the default, and any value other than 1 is
                // reported as unfinished; only 1 sends event_vip_open.
                if (ConvertUtils.convertToInt(JsonUtils.getString(response.getData(), "pay_status"), 0) == 1) {
                    toast("开通成功");
                    // This method does not change vipDetailData.
                    EventManager.getInstance().sendEvent("event_vip_open");
                } else {
                    toast("支付未完成");
                }
            }

            @Override
            public void onFail(String errorMsg, int errorCode) {
                dismissDialog();
                toast(errorMsg, "开通失败");
            }
        });
    }
}
