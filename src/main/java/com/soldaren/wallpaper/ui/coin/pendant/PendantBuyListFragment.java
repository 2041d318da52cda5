/*
 * Shows the user's purchased pendant orders in a three-column grid and opens PendantShowDialog
 * over them on tap. GoodsOrderList fetches the orders for the head pendant goods type. When the
 * host is PendantActivity, a purchase reported through its view model triggers a full reload. The
 * pendant change event from the dialog redraws the rows.
 */
package com.soldaren.wallpaper.ui.coin.pendant;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.wallpaper.list.GoodsOrderList;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.model.coin.OrderData;
import com.soldaren.wallpaper.ui.coin.DressListFragment;
import com.soldaren.wallpaper.utils.CommonUtils;

/**
 * 已购买的头像挂件（挂件订单），点击打开挂件弹窗佩戴或卸下
 */
public class PendantBuyListFragment extends DressListFragment<GoodsOrderList, OrderData> implements Observer {

    public static PendantBuyListFragment newInstance() {
        return new PendantBuyListFragment();
    }

    @Override
    protected GoodsOrderList getList() {
        return new GoodsOrderList(GoodsData.GOODS_TYPE_HEAD_PENDANT);
    }

    @Override
    protected int getSpanCount() {
        return 3;
    }

    @Override
    protected void initViews() {
        super.initViews();
        EventManager.getInstance().registerEvent("event_avatar_pendant_change", this);
        // 挂件页面中买到新挂件后重新加载已购买列表
        if (mActivity instanceof PendantActivity) {
            // The all-pendants list patches its items in place; this list reloads instead, since a
            // new order has to be added rather than updated.
            ViewModelProviders.of((PendantActivity) mActivity).get(PendantViewModel.class)
                    .getAddOrderLiveData().observe(this, order -> {
                        if (order != null && mList != null) {
                            mList.forceRetrieveData();
                        }
                    });
        }
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // A null item or a fast repeated tap opens nothing. Otherwise the dialog gets every order
        // with the tapped position.
        if (mList.getListData(position) != null && !CommonUtils.isFastClick()) {
            PendantShowDialog.show(getActivity(), position, mList.getData());
        }
    }

    @Override
    public void update(Observable observable, EventInfo info) {
        // Redraws all rows after a pendant is worn or removed.
        if (mAdapter != null && "event_avatar_pendant_change".equalsIgnoreCase(info.getEventName())) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventManager.getInstance().unregisterEvent("event_avatar_pendant_change", this);
    }
}
