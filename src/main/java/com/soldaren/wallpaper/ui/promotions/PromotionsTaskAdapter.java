/*
 * Binds promotion tasks. Each row gets a title, a description, a claim button whose text and
 * selected state follow the got and achieved flags, and a rebuilt list of operation rows showing
 * progress. Clicks on action_tv go through BaseQuickAdapter's child-click mechanism. Clicks on an
 * operation button call the OnTaskActionListener set by setOnTaskActionListener.
 */
package com.soldaren.wallpaper.ui.promotions;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.promotions.PromotionsOperateData;
import com.soldaren.wallpaper.model.promotions.PromotionsTaskData;

import java.util.List;

/**
 * 活动任务列表：任务标题、说明、各项操作的进度（未完成的操作可点击去完成），以及领取按钮（action_tv）
 */
public class PromotionsTaskAdapter extends BaseQuickAdapter<PromotionsTaskData, BaseViewHolder> {
    private PromotionsTaskFragment.OnTaskActionListener taskActionListener;

    public PromotionsTaskAdapter(List<PromotionsTaskData> data) {
        super(R.layout.wallpaperdd_item_promotions_task, data);
    }

    public void setOnTaskActionListener(PromotionsTaskFragment.OnTaskActionListener listener) {
        this.taskActionListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, PromotionsTaskData item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.title_tv, item.getTitle());
        helper.setText(R.id.desp_tv, item.getDesp());

        TextView actionTv = helper.getView(R.id.action_tv);
        // got is checked before achieved; only a claimed task shows an unselected button, while
        // both other states stay selected.
        if (item.isGot()) {
            actionTv.setText("已领取");
            actionTv.setSelected(false);
        } else if (item.isAchieved()) {
            actionTv.setText("领取奖励");
            actionTv.setSelected(true);
        } else {
            actionTv.setText("去完成");
            actionTv.setSelected(true);
        }
        // Registers action_tv for the adapter's item-child click listener; this class itself does
        // nothing on that click.
        helper.addOnClickListener(R.id.action_tv);

        LinearLayout operatesLayout = helper.getView(R.id.operates_ll);
        // Rows are reused across tasks, so operation views from the previous task must be removed
        // before the new ones are added.
        operatesLayout.removeAllViews();
        List<PromotionsOperateData> operates = item.getOperates();
        if (operates == null) {
            return;
        }
        for (PromotionsOperateData operate : operates) {
            if (operate == null) {
                continue;
            }
            View row = View.inflate(operatesLayout.getContext(), R.layout.wallpaperdd_item_promotions_operate, null);
            ((TextView) row.findViewById(R.id.operate_title_tv)).setText(operate.getTitle()
                    + "（" + Math.min(operate.getDoTimes(), operate.getNeedTimes()) + "/" + operate.getNeedTimes() + "）");
            TextView operateBtn = row.findViewById(R.id.operate_btn);
            // A needTimes of 0 or less counts as done even before any attempt.
            boolean done = operate.getDoTimes() >= operate.getNeedTimes();
            operateBtn.setText(done ? "已完成" : (StringUtils.isEmpty(operate.getBtnTitle()) ? "去完成" : operate.getBtnTitle()));
            operateBtn.setSelected(!done);
            // done and item are captured at bind time, so the button reflects a changed task only
            // after the row is bound again.
            operateBtn.setOnClickListener(v -> {
                // 已完成的操作和已领取的任务不再跳转
                if (!done && !item.isGot() && taskActionListener != null) {
                    // The numeric action is passed on as a string, together with the action
                    // content unchanged.
                    taskActionListener.onAction(String.valueOf(operate.getAction()), operate.getActionContent());
                }
            });
            operatesLayout.addView(row);
        }
    }
}
