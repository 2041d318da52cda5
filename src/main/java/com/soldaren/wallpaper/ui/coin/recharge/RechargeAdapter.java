/*
 * Grid adapter for recharge options that draws each option's coin amount, price and bonus and
 * marks one selected cell. The selection is a plain index that starts at 0. Callers set it with
 * setSelectPos and then call notifyDataSetChanged for the grid to redraw, as RechargeActivity does
 * on item click.
 */
package com.soldaren.wallpaper.ui.coin.recharge;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.soldaren.common.ui.adapter.BaseLvAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.coin.RechargeData;

import java.util.List;

public class RechargeAdapter extends BaseLvAdapter<RechargeData> {
    private int selectPos = 0;

    public RechargeAdapter(Context context, List<RechargeData> rechargeDataList) {
        super(context, rechargeDataList);
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    @Override
    protected void convert(RechargeData item, ViewHolder holder, int position, int viewType) {
        holder.setText(R.id.recharge_coin_tv, item.getCoin());
        holder.setText(R.id.recharge_money_tv, String.format("¥ %s", item.getRealPrice()));

        LinearLayout giveLayout = (LinearLayout) holder.getView(R.id.recharge_give_ll);
        // A bonus of 0 or less hides the bonus row with INVISIBLE, which keeps its space. Cells
        // with and without a bonus therefore keep the same layout.
        if (item.getBonus() > 0) {
            giveLayout.setVisibility(View.VISIBLE);
            holder.setText(R.id.recharge_give_tv, String.valueOf(item.getBonus()));
        } else {
            giveLayout.setVisibility(View.INVISIBLE);
        }

        // Only the background marks the selected cell, and the check icon gets the same visibility
        // in both branches.
        if (selectPos == position) {
            holder.setVisible(R.id.recharge_selected_iv, false);
            holder.setBackgroundRes(R.id.root_view, R.drawable.wallpaperdd_recharge_money_bg_selected_shape);
        } else {
            holder.setVisible(R.id.recharge_selected_iv, false);
            holder.setBackgroundRes(R.id.root_view, R.drawable.wallpaperdd_recharge_money_bg_normal_shape);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.wallpaperdd_item_recharge_list;
    }
}
