/*
 * Lets a logged-in user request account deletion. destroyAccount is the entry point: it sends
 * users who are not logged in to the login screen and otherwise opens this screen. Submitting
 * requires the confirmation box to be ticked, and the request is then sent asynchronously. On
 * success the user is logged out and the screen closes; on failure the server message or a default
 * text is shown and the screen stays open.
 */
package com.soldaren.wallpaper.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * 注销账号：阅读须知并勾选确认后提交注销申请，成功后退出登录
 */
public class AccountDestroyActivity extends BaseActivity {
    /**
     * Must be ticked before submit sends anything.
     */
    private CheckBox confirmCb;

    /**
     * 未登录时先去登录
     */
    public static void destroyAccount(Activity activity) {
        if (!WallpaperLoginUtils.getInstance().isLogin()) {
            UserLoginActivity.start(activity);
            return;
        }
        activity.startActivity(new Intent(activity, AccountDestroyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_account_destroy);
        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("注销账号");
        topBar.setLeftBackClickListener(v -> finish());
        confirmCb = findViewById(R.id.destroy_confirm_cb);
        findViewById(R.id.destroy_submit_btn).setOnClickListener(v -> submit());
    }

    private void submit() {
        if (!confirmCb.isChecked()) {
            ToastUtils.showShort("请先阅读并同意注销须知");
            return;
        }
        // enqueue returns at once; the callbacks below run when the response arrives.
        AppDepend.Ins.provideDataManager().accountDestroy().enqueue(new HttpCallback<byte[]>() {
            @Override
            public void onSuccess(ApiResponse<byte[]> response) {
                ToastUtils.showShort("注销申请已提交");
                // Logging out before finishing means AccountSettingActivity, which checks login in
                // onResume, closes itself when it comes back to the front.
                WallpaperLoginUtils.getInstance().logout();
                finish();
            }

            @Override
            public void onFail(String msg, int code) {
                // A null or empty server message falls back to the default retry text.
                ToastUtils.showShort(StringUtils.isEmpty(msg) ? "提交失败，请稍后重试" : msg);
            }
        });
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }
}
