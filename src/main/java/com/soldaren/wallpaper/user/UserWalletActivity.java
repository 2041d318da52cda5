/*
 * Shows the user's wallet balance. onCreate sets the title and the back action, then asks the data
 * manager for withdraw-deposit data. On success it parses the JSON string into UserWalletData and
 * writes the amount. On failure it shows the returned message as a short toast.
 */
package com.soldaren.wallpaper.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.UserWalletData;

/**
 * 我的收益：钱包余额（元）
 */
public class UserWalletActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserWalletActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_user_wallet);
        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("我的收益");
        topBar.setLeftBackClickListener(v -> finish());
        TextView amtTv = findViewById(R.id.wallet_amt_tv);
        // The response can arrive after the screen has closed, so the success path checks that the
        // activity is still alive.
        AppDepend.Ins.provideDataManager().getWithdrawDeposit().enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                // If parsing returns null, the text view keeps what the layout set.
                UserWalletData wallet = GsonUtils.jsonToBean(response.getData(), UserWalletData.class);
                if (wallet != null && !ActivityUtils.isDestroy(UserWalletActivity.this)) {
                    // Two decimals followed by 元, so 12.5 becomes "12.50元". String.format without
                    // a Locale uses the device default, so the decimal mark follows the device
                    // language.
                    amtTv.setText(String.format("%.2f元", wallet.getRealAmt()));
                }
            }

            @Override
            public void onFail(String msg, int code) {
                ToastUtils.showShort(msg);
            }
        });
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }
}
