/*
 * Backs the goods detail screen: it loads one item and runs the buy, wear, cancel-wear and use
 * requests for it. The caller must set the public mGoodsData before calling getGoodsDetail, which
 * reads its goods id and then replaces the field with the parsed GoodsData. Each action shows a
 * dialog, queues an asynchronous call and dismisses the dialog in both callbacks. Buy, wear and
 * cancel results reach observers through LiveData created on first use; failures and use results
 * are reported only by toasts.
 */
package com.soldaren.wallpaper.ui.coin.goods;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.Call;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.base.BaseViewModel;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.model.coin.IPendantData;
import com.soldaren.wallpaper.model.coin.OrderData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 *
 * 文件描述: 商品详情页对应的 ViewModel
 */
public class GoodsDetailViewModel extends BaseViewModel {

    /**
     * Kept only so onCleared can cancel a pending purchase; the other requests are not stored.
     */
    private Call<OrderData> buyCall;

    /**
     * Set by the caller before loading and replaced by getGoodsDetail; buyGoods and wearGoods read
     * it.
     */
    public IPendantData mGoodsData;

    private MutableLiveData<OrderData> orderSuccessLiveData;
    private MutableLiveData<OrderData> wearSuccessLiveData;
    private MutableLiveData<Void> cancelWearLiveData;

    public GoodsDetailViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     *  获取对应商品 GoodsData 数据
     */
    public void getGoodsDetail() {
        showLoadingView();

        // If there is no item, or its goods id does not convert to an int, 0 is sent as the id.
        final int goodsId = mGoodsData != null ? ConvertUtils.convertToInt(mGoodsData.getGoodsId(), 0) : 0;
        final Call<String> call = AppDepend.Ins.provideDataManager().getGoodsDetail(goodsId);
        call.enqueue(new HttpCallback<String>() {
            @Override
            public void onFail(String message, int error) {
                showFailedView();
            }

            @Override
            public void onSuccess(ApiResponse<String> response) {
                // The detail is read from the "goods" key. If parsing yields null, mGoodsData
                // becomes null and the empty view is shown.
                final String goodsBeanStr = JsonUtils.getString(response.getData(), "goods");
                mGoodsData = GsonUtils.jsonToBean(goodsBeanStr, GoodsData.class);
                if (mGoodsData != null) {
                    showContentView();
                } else {
                    showEmptyView();
                }
            }
        });
    }

    /**
     * 购买当前商品
     * @param num 购买数量
     */
    public void buyGoods(int num) {
        // With no goods loaded there is nothing to buy, so no dialog or request is started.
        if (mGoodsData == null) {
            return;
        }
        showDialog();

        // Purchases use getId(), while loading and wearing use getGoodsId().
        buyCall = AppDepend.Ins.provideDataManager().buyGoods(mGoodsData.getId(), num);
        buyCall.enqueue(new HttpCallback<OrderData>() {
            @Override
            public void onFail(String message, int error) {
                dismissDialog();
                // The public field may be reassigned while the request runs, so it is checked
                // again before picking the promotion or purchase failure text.
                if (mGoodsData != null) {
                    toast(message, mGoodsData.isPromotions() ? "领取失败" : "购买失败");
                }
            }

            @Override
            public void onSuccess(ApiResponse<OrderData> response) {
                dismissDialog();
                //购买成功后的数据回显
                getOrderSuccessLiveData().setValue(response.getData());
                if (mGoodsData != null) {
                    toast(mGoodsData.isPromotions() ? "领取成功" : "购买成功");
                }
            }
        });
    }

    /**
     * 佩戴商品
     * @param id 目标商品id
     */
    public void wearGoods(String id) {
        showDialog();
        /*
            会员专属商品且当前用户为会员时, 直接使用商品id佩戴
         */
        final boolean canWear = mGoodsData != null && mGoodsData.isVipOnly() && WallpaperLoginUtils.getInstance().isVip();
        // Example: a VIP-only item worn by a VIP user sends its own goods id with canWear true;
        // every other case sends the given id with false.
        final String decorationId = canWear ? mGoodsData.getGoodsId() : id;
        AppDepend.Ins.provideDataManager().wearDecoration(decorationId, canWear)
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onFail(String message, int error) {
                        dismissDialog();
                        toast(message, "佩戴失败");
                    }

                    //请求成功
                    @Override
                    public void onSuccess(ApiResponse<String> response) {
                        dismissDialog();
                        // The response string is parsed into OrderData; a null result is not
                        // published, so observers hear only of parsed successes.
                        final OrderData orderData = GsonUtils.jsonToBean(response.getData(), OrderData.class);
                        if (orderData != null) {
                            //将对应穿戴的数据结果通过viewModel回调至观察者
                            getWearSuccessLiveData().setValue(orderData);
                        }
                    }
                });
    }

    /**
     * 取消穿戴商品
     * @param id id
     */
    public void cancelWear(String id) {
        showDialog();
        AppDepend.Ins.provideDataManager().cancelDecoration(id)
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onFail(String message, int error) {
                        dismissDialog();
                        toast(message, "取消失败");
                    }

                    @Override
                    public void onSuccess(ApiResponse<String> response) {
                        dismissDialog();
                        // A Void LiveData carries no value; setting null only tells observers that
                        // the decoration was removed.
                        getCancelWearLiveData().setValue(null);
                        toast("已恢复默认皮肤");
                    }
                });
    }

    /**
     * 使用当前商品
     * @param goodsId goods id
     */
    public void useGoods(String goodsId) {
        showDialog();
        AppDepend.Ins.provideDataManager().useGoods(goodsId)
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onFail(String message, int error) {
                        dismissDialog();
                        toast(message, "使用失败");
                    }

                    @Override
                    public void onSuccess(ApiResponse<String> response) {
                        dismissDialog();
                        // Success is reported by toast only; no LiveData is updated.
                        toast("使用成功");
                    }
                });
    }

    /**
     * 购买成功数据响应
     */
    public MutableLiveData<OrderData> getOrderSuccessLiveData() {
        // Each getter creates its LiveData on first use, so observers and the callbacks share one
        // instance.
        if (orderSuccessLiveData == null) {
            orderSuccessLiveData = new MutableLiveData<>();
        }
        return orderSuccessLiveData;
    }

    /**
     * 商品取消穿戴 数据响应
     */
    public MutableLiveData<Void> getCancelWearLiveData() {
        if (cancelWearLiveData == null) {
            cancelWearLiveData = new MutableLiveData<>();
        }
        return cancelWearLiveData;
    }

    /**
     *  商品穿戴 数据响应
     */
    public MutableLiveData<OrderData> getWearSuccessLiveData() {
        if (wearSuccessLiveData == null) {
            wearSuccessLiveData = new MutableLiveData<>();
        }
        return wearSuccessLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // A purchase still in flight is cancelled when the ViewModel is cleared, and the reference
        // is dropped.
        if (buyCall != null) {
            buyCall.cancel();
            buyCall = null;
        }
    }
}
