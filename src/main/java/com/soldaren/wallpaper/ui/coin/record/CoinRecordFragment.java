/*
 * Shows one page-able coin record list, chosen by the type stored in the fragment arguments, with
 * pull-to-refresh and load-more enabled. newInstance writes the type, getList reads it back to
 * build a CoinRecordList, and the adapter binds each CoinRecordData row.
 */
package com.soldaren.wallpaper.ui.coin.record;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.AdapterData;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.coin.CoinRecordData;

/**
 * 多多币记录列表：名称、时间、收支数量和余额
 */
public class CoinRecordFragment extends BaseListFragment<CoinRecordList, CoinRecordFragment.CoinRecordAdapter> {
    private static final String ARG_KEY_TYPE = "argument_key_type";

    /**
     * @param type -1 全部记录，1 获取记录，0 支出记录
     */
    public static CoinRecordFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_TYPE, type);
        CoinRecordFragment fragment = new CoinRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CoinRecordList getList() {
        // Without arguments, or without the key, the type falls back to -1, the all-records list.
        return new CoinRecordList(getArguments() == null ? -1 : getArguments().getInt(ARG_KEY_TYPE, -1));
    }

    @Override
    protected CoinRecordAdapter getAdapter() {
        return new CoinRecordAdapter(mActivity, mList);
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

    static class CoinRecordAdapter extends CommonAdapter<CoinRecordData> {

        CoinRecordAdapter(Activity activity, AdapterData<CoinRecordData> data) {
            super(activity, data, R.layout.wallpaperdd_item_coin_record);
        }

        @Override
        protected void convert(ViewHolder holder, CoinRecordData data, int position) {
            // Null rows are left unbound, so the recycled view keeps whatever it last showed.
            if (data == null) {
                return;
            }
            GlideImageLoader.bindImage(mActivity, data.getIcon(), (ImageView) holder.getView(R.id.record_iv));
            holder.setText(R.id.record_name_tv, data.getName());
            holder.setText(R.id.record_time_tv, data.getTempDate());
            // The amount arrives as a string and is parsed with 0 as the fallback; only positive
            // values get a plus sign, so "30" shows "+30", "-20" shows "-20" and "0" shows "0".
            int coin = ConvertUtils.convertToInt(data.getCoin(), 0);
            holder.setText(R.id.record_coin_tv, coin > 0 ? "+" + coin : String.valueOf(coin));
            // The balance is printed as returned, without parsing.
            holder.setText(R.id.record_balance_tv, "余额 " + data.getBalance());
        }
    }
}
