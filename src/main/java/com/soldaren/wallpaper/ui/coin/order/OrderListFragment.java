/*
 * Lists the signed-in user's orders page by page and lets pendant and skin orders open their
 * screens. OrderList requests each page from the data manager. OrderAdapter binds each OrderData
 * into a row with icon, name, purchase time, price and status. onItemClick picks the target from
 * the order's goods kind. Refresh and load-more are both enabled.
 */
package com.soldaren.wallpaper.ui.coin.order;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.net.Call;
import com.soldaren.common.ui.adapter.AdapterData;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.BaseServerList;
import com.soldaren.wallpaper.model.coin.OrderData;
import com.soldaren.wallpaper.ui.coin.GoodsHelper;
import com.soldaren.wallpaper.ui.coin.pendant.PendantShowDialog;
import com.soldaren.wallpaper.ui.coin.skin.SkinDetailActivity;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * 全部订单列表：挂件打开挂件弹窗，皮肤打开皮肤详情
 */
public class OrderListFragment extends BaseListFragment<OrderListFragment.OrderList, OrderListFragment.OrderAdapter> {

    @Override
    protected OrderList getList() {
        return new OrderList();
    }

    @Override
    protected OrderAdapter getAdapter() {
        return new OrderAdapter(mActivity, mList);
    }

    @Override
    protected IAdapterNativeAd getAdapterNativeAd() {
        return null;
    }

    @Override
    protected boolean isCanRefresh() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        OrderData data = mList.getListData(position);
        // A null item or a fast repeated tap is ignored.
        if (data == null || CommonUtils.isFastClick()) {
            return;
        }
        // A skin order opens the skin detail screen with the order itself. A pendant opens the
        // dialog with a one-item list at index 0, so there is no swiping to other orders. Any
        // other kind does nothing.
        if (data.isSkinGoods()) {
            SkinDetailActivity.start(mActivity, data);
        } else if (data.isPendantGoods()) {
            PendantShowDialog.show(getActivity(), 0, Collections.singletonList(data));
        }
    }

    /**
     * 当前用户的全部订单（不分类型）
     */
    public static class OrderList extends BaseServerList<OrderData> {
        OrderList() {
            super(0, OrderData.class);
        }

        @Override
        protected Call<byte[]> requestPage(int page) {
            // Only the page number varies between calls; the first argument is always null.
            return AppDepend.Ins.provideDataManager().getUserOrderList(null, page);
        }
    }

    static class OrderAdapter extends CommonAdapter<OrderData> {
        /**
         * One formatter per adapter, built with the device locale and reused for every row.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        OrderAdapter(Activity activity, AdapterData<OrderData> data) {
            super(activity, data, R.layout.wallpaperdd_item_coin_order);
        }

        @Override
        protected void convert(ViewHolder holder, OrderData data, int position) {
            if (data == null) {
                return;
            }
            GlideImageLoader.bindImage(mActivity, data.getIcon(), (ImageView) holder.getView(R.id.order_iv));
            holder.setText(R.id.order_name_tv, data.getName());
            // The stored time is multiplied by 1000 because Date takes milliseconds. For example,
            // a value of 60 becomes 60000 ms, one minute after the epoch.
            holder.setText(R.id.order_time_tv, dateFormat.format(new Date(data.getTime() * 1000)));
            GoodsHelper.setOrderPrice((TextView) holder.getView(R.id.order_price_tv), data);
            // Ad-free orders show their ad status text. Every other order, skins included, shows
            // the pendant status text.
            holder.setText(R.id.order_status_tv, data.isFreeAdGoods() ? data.getAdOrderStatus() : data.getPendantOrderStatus());
        }
    }
}
