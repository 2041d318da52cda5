/*
 * Shows the auto-renewal terms of a membership passed in through the intent and lets the user
 * cancel the renewal. start puts the VipInfoData into the intent, and onCreate fills the labels
 * from it once. cancelRenew calls the server and closes the page on success.
 */
package com.soldaren.wallpaper.ui.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.vip.VipInfoData;
import com.soldaren.wallpaper.utils.CommonUtils;

/**
 * 自动续费管理：续费周期、下次扣费日期和金额，可取消自动续费
 */
@StatisticsPage("会员自动续费")
public class VipWithholdingActivity extends BaseActivity {
    private static final String EXTRA_VIP_INFO = "extra_vip_info";

    public static void start(Activity activity, VipInfoData vipInfoData) {
        Intent intent = new Intent(activity, VipWithholdingActivity.class);
        intent.putExtra(EXTRA_VIP_INFO, vipInfoData);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VipInfoData vipInfo = getIntent().getParcelableExtra(EXTRA_VIP_INFO);
        // Without the extra the page closes before any layout is set.
        if (vipInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.wallpaperdd_activity_vip_withholding);
        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("自动续费管理");
        topBar.setLeftBackClickListener(v -> finish());
        ((TextView) findViewById(R.id.pay_cycle_tv)).setText("续费周期：" + vipInfo.getPay_cycle());
        String nextRenewDate = vipInfo.getNext_renew_date();
        ((TextView) findViewById(R.id.next_renew_tv)).setText("下次扣费："
                + (StringUtils.isEmpty(nextRenewDate) ? "" : vipInfo.formatDate(nextRenewDate)));
        ((TextView) findViewById(R.id.renew_price_tv)).setText("扣费金额：¥" + vipInfo.getRenew_price() / 100);
        findViewById(R.id.cancel_renew_tv).setOnClickListener(v -> {
            // Taps that CommonUtils.isFastClick flags are ignored.
            if (!CommonUtils.isFastClick()) {
                cancelRenew();
            }
        });
    }

    private void cancelRenew() {
        AppDepend.Ins.provideDataManager().cancelVipRenew().enqueue(new HttpCallback<Void>() {
            @Override
            public void onSuccess(ApiResponse<Void> response) {
                ToastUtils.showShort("已取消自动续费");
                // The page closes after success and leaves the passed-in VipInfoData unchanged.
                finish();
            }

            @Override
            public void onFail(String errorMsg, int errorCode) {
                // Shows the server message when there is one and a fixed fallback otherwise; the
                // page stays open so the user can try again.
                ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "取消失败" : errorMsg);
            }
        });
    }
}
