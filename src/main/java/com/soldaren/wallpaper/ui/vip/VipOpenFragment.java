/*
 * Shows the user's membership status and the plans on offer, and starts a purchase for the chosen
 * plan. It loads nothing itself and reads vipDetailData from a VipViewModel shared with its host
 * activity. updateData redraws from that data and is called from loadData and after each plan tap.
 * selectedPos survives redraws and goes back to the first plan when the list shrinks below it.
 */
package com.soldaren.wallpaper.ui.vip;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.common.ui.base.BaseStateFragment;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.vip.VipDetailData;
import com.soldaren.wallpaper.model.vip.VipInfoData;
import com.soldaren.wallpaper.model.vip.VipPayData;
import com.soldaren.wallpaper.ui.vip.viewmodel.VipViewModel;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会员状态和开通套餐：选择套餐后开通（需登录），支付由支付接口完成
 */
public class VipOpenFragment extends BaseStateFragment<VipViewModel> {
    private TextView statusTv;
    private LinearLayout payListLayout;
    private TextView openTv;
    private int selectedPos;

    public static VipOpenFragment newInstance() {
        return new VipOpenFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_fragment_vip_open;
    }

    @Override
    protected boolean isLazyLoadData() {
        return false;
    }

    @Override
    protected void initViewModel() {
        // Scoping the view model to the activity lets this fragment see the data already loaded
        // into that activity's VipViewModel.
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
        statusTv = findViewById(R.id.vip_status_tv);
        payListLayout = findViewById(R.id.pay_list_ll);
        openTv = findViewById(R.id.open_vip_tv);
        openTv.setOnClickListener(v -> {
            if (CommonUtils.isFastClick()) {
                return;
            }
            if (!WallpaperLoginUtils.getInstance().isLogin()) {
                // Without login the tap opens the login page and no order is created.
                RouterManger.login(mActivity);
                return;
            }
            List<VipPayData> payList = getPayList();
            // A missing plan list or an out-of-range selectedPos makes the tap a no-op.
            if (payList != null && selectedPos < payList.size()) {
                mViewModel.openVip(payList.get(selectedPos));
            }
        });
    }

    @Override
    protected void loadData() {
        updateData();
    }

    private List<VipPayData> getPayList() {
        VipDetailData data = mViewModel.vipDetailData;
        return data == null ? null : data.getPayData();
    }

    /**
     * 按当前的会员数据重新显示
     */
    public void updateData() {
        // Returns early until the views exist and the view model holds data, so it can be called
        // before initView or before the first response.
        if (statusTv == null || mViewModel.vipDetailData == null) {
            return;
        }
        VipInfoData vipInfo = mViewModel.vipDetailData.getVipInfo();
        if (vipInfo != null && vipInfo.isVip()) {
            // getEnd_date is passed to Date as milliseconds since the epoch and shown as
            // yyyy-MM-dd in the device locale.
            statusTv.setText(vipInfo.isForever() ? "永久会员"
                    : "会员有效期至" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(vipInfo.getEnd_date())));
        } else {
            statusTv.setText("开通会员，尊享专属特权");
        }
        List<VipPayData> payList = getPayList();
        payListLayout.removeAllViews();
        if (ListUtils.isEmpty(payList)) {
            // With no plans the open button is hidden and the list stays empty.
            openTv.setVisibility(View.GONE);
            return;
        }
        if (selectedPos >= payList.size()) {
            selectedPos = 0;
        }
        for (int i = 0; i < payList.size(); i++) {
            VipPayData payData = payList.get(i);
            View item = View.inflate(mActivity, R.layout.wallpaperdd_item_vip_pay, null);
            ((TextView) item.findViewById(R.id.pay_desp_tv)).setText(payData.getDesp());
            ((TextView) item.findViewById(R.id.pay_price_tv)).setText("¥" + payData.getRealPrice());
            TextView originTv = item.findViewById(R.id.pay_origin_price_tv);
            // The original price appears only when getDiscountPrice is above 0, while the main
            // price shown is getRealPrice.
            originTv.setVisibility(payData.getDiscountPrice() > 0 ? View.VISIBLE : View.GONE);
            originTv.setText("¥" + payData.getPrice());
            item.setSelected(i == selectedPos);
            final int pos = i;
            item.setOnClickListener(v -> {
                selectedPos = pos;
                // Redrawing the whole list moves the selected state and updates the price on the
                // open button.
                updateData();
            });
            payListLayout.addView(item);
        }
        openTv.setVisibility(View.VISIBLE);
        // selectedPos is in range here because of the reset above.
        openTv.setText("立即开通 ¥" + payList.get(selectedPos).getRealPrice());
    }
}
