/*
 * Shows the current account's id and phone number, with an entry point to account deletion. The
 * fields are filled in onResume rather than onCreate, so they follow the login state each time the
 * screen returns to the front. The screen closes itself once the user is no longer logged in, as
 * after a successful deletion request in AccountDestroyActivity.
 */
package com.soldaren.wallpaper.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * 账号设置：当前账号的多多号、手机号，注销账号入口
 */
public class AccountSettingActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AccountSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_account_setting);
        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("账号设置");
        topBar.setLeftBackClickListener(v -> finish());
        // destroyAccount checks login again, so a tap on a stale screen still routes to the login
        // page.
        findViewById(R.id.account_destroy_rl).setOnClickListener(v -> AccountDestroyActivity.destroyAccount(mActivity));
    }

    @Override
    protected void onResume() {
        super.onResume();
        WallpaperLoginUtils login = WallpaperLoginUtils.getInstance();
        if (!login.isLogin()) {
            // 注销或在别处退出登录后关闭
            finish();
            return;
        }
        TextView idTv = findViewById(R.id.account_id_tv);
        // The user id is shown in its string form; a null or empty phone shows the unbound text
        // instead.
        idTv.setText(String.valueOf(login.getUserId()));
        TextView phoneTv = findViewById(R.id.account_phone_tv);
        String phone = login.getUserPhone();
        phoneTv.setText(StringUtils.isEmpty(phone) ? "未绑定" : phone);
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }
}
