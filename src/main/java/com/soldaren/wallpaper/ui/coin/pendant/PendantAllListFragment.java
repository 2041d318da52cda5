/*
 * Shows the pendants of one section and category in a three-column grid and keeps them in step
 * with purchases and wearing. A tap publishes the item to PendantActivity's view model for the top
 * preview, then opens PendantShowDialog over the whole list at that position. A purchase reported
 * through the same view model updates the matching items in place, and the pendant change event
 * redraws the grid. The view model hooks apply only when the host is PendantActivity; elsewhere a
 * tap still opens the dialog.
 */
package com.soldaren.wallpaper.ui.coin.pendant;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.wallpaper.list.GoodsList;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.ui.coin.DressListFragment;
import com.soldaren.wallpaper.utils.CommonUtils;

/**
 * 头像挂件某个栏目的全部挂件，点击预览并打开挂件弹窗（购买、佩戴）
 */
public class PendantAllListFragment extends DressListFragment<GoodsList, GoodsData> implements Observer {
    private static final String ARG_KEY_SECTION = "argument_key_section";
    private static final String ARG_KEY_CATEGORY = "argument_key_category";

    public static PendantAllListFragment newInstance(int section, int category) {
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_SECTION, section);
        args.putInt(ARG_KEY_CATEGORY, category);
        PendantAllListFragment fragment = new PendantAllListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected GoodsList getList() {
        Bundle bundle = getArguments();
        // Missing arguments fall back to section 0 and category 0.
        int section = bundle == null ? 0 : bundle.getInt(ARG_KEY_SECTION, 0);
        int category = bundle == null ? 0 : bundle.getInt(ARG_KEY_CATEGORY, 0);
        return new GoodsList(section, category);
    }

    @Override
    protected int getSpanCount() {
        return 3;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Paired with the unregister in onDestroyView.
        EventManager.getInstance().registerEvent("event_avatar_pendant_change", this);
        // 挂件页面中购买成功后，列表中的这件商品记为已拥有
        if (mActivity instanceof PendantActivity) {
            // The order is set by PendantShowDialog after a successful buy. The fragment is the
            // lifecycle owner, so the subscription ends with it.
            ViewModelProviders.of((PendantActivity) mActivity).get(PendantViewModel.class)
                    .getAddOrderLiveData().observe(this, order -> {
                        if (order == null) {
                            return;
                        }
                        for (GoodsData data : mList.getData()) {
                            // Every item with the order's goods id is updated, not just the first.
                            // The adapter then redraws once, after the loop.
                            if (data != null && data.equalGoodsId(order.getGoodsId())) {
                                data.updateGoodsData(order);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    });
        }
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        GoodsData data = mList.getListData(position);
        if (data == null || CommonUtils.isFastClick()) {
            return;
        }
        if (mActivity instanceof PendantActivity) {
            // Setting the value runs PendantActivity's observer, which previews this pendant on
            // the top avatar.
            ViewModelProviders.of((PendantActivity) mActivity).get(PendantViewModel.class)
                    .getSelectGoodsDataLiveData().setValue(data);
        }
        // The full list and the tapped position go to the dialog, whose left and right buttons
        // step through this list.
        PendantShowDialog.show(getActivity(), position, mList.getData());
    }

    @Override
    public void update(Observable observable, EventInfo info) {
        // PendantShowDialog sends this event after a pendant is worn or removed, and all rows are
        // redrawn.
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
