/*
 * Lists the membership rights from the activity-scoped VipViewModel as one inflated row per right,
 * each with icon, title and description. A tap on a row opens VipRightDialog for that right.
 */
package com.soldaren.wallpaper.ui.vip;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.base.BaseStateFragment;
import com.soldaren.commonres.utils.GlideRequestOptions;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.vip.VipRightData;
import com.soldaren.wallpaper.ui.vip.viewmodel.VipViewModel;
import com.soldaren.wallpaper.view.dialog.VipRightDialog;

import java.util.List;

/**
 * 会员权益列表，点击一项显示权益详情
 */
public class VipRightFragment extends BaseStateFragment<VipViewModel> {
    private LinearLayout rightListLayout;

    public static VipRightFragment newInstance() {
        return new VipRightFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_fragment_vip_right;
    }

    @Override
    protected boolean isLazyLoadData() {
        return false;
    }

    @Override
    protected void initViewModel() {
        // Shares the activity's VipViewModel, so the list shows whatever vipDetailData holds when
        // loadData runs; nothing in this class observes later updates.
        mViewModel = createViewModel((FragmentActivity) mActivity, VipViewModel.class);
    }

    /**
     * 页面状态和加载框由 VipListFragment 显示
     */
    @Override
    protected void observeLiveData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rightListLayout = findViewById(R.id.right_list_ll);
    }

    @Override
    protected void loadData() {
        // Clearing first lets loadData run again without duplicating rows.
        rightListLayout.removeAllViews();
        List<VipRightData> rights = mViewModel.vipDetailData == null ? null : mViewModel.vipDetailData.getRewardData();
        // Missing data or a missing reward list leaves the container empty.
        if (rights == null) {
            return;
        }
        for (VipRightData right : rights) {
            if (right == null) {
                continue;
            }
            // Rows are inflated without a parent, so they get the LinearLayout's default layout
            // params when added.
            View item = View.inflate(mActivity, R.layout.wallpaperdd_item_vip_right, null);
            GlideImageLoader.bindImage(mActivity, right.getIcon(), (ImageView) item.findViewById(R.id.right_iv),
                    GlideRequestOptions.getTransparentOptions());
            ((TextView) item.findViewById(R.id.right_title_tv)).setText(right.getTitle());
            ((TextView) item.findViewById(R.id.right_desp_tv)).setText(right.getDesp());
            // The dialog gets the right captured for this row.
            item.setOnClickListener(v -> new VipRightDialog(mActivity, right).show());
            rightListLayout.addView(item);
        }
    }
}
