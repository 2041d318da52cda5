/*
 * Logs in with a phone number and an SMS code. getPhone validates the number for both actions.
 * sendCode asks the server for a code, and login passes the code and number to
 * WallpaperLoginUtils, finishing with RESULT_OK once the login succeeds.
 */
package com.soldaren.wallpaper.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * 登录页：手机号+短信验证码登录
 */
public class UserLoginActivity extends BaseActivity {
    private EditText phoneEdt;
    private EditText codeEdt;
    private TextView sendCodeTv;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserLoginActivity.class);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_user_login);
        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("登录");
        topBar.setLeftBackClickListener(v -> finish());
        phoneEdt = findViewById(R.id.login_phone_edt);
        codeEdt = findViewById(R.id.login_code_edt);
        sendCodeTv = findViewById(R.id.login_send_code_tv);
        sendCodeTv.setOnClickListener(v -> sendCode());
        findViewById(R.id.login_btn).setOnClickListener(v -> login());
    }

    private String getPhone() {
        String phone = phoneEdt.getText().toString().trim();
        // Accepts exactly eleven digits starting with 1; a ten-digit number, a leading 2 or a
        // space inside the number fails, and callers stop on the null return.
        if (!phone.matches("1\\d{10}")) {
            ToastUtils.showShort("请输入正确的手机号");
            return null;
        }
        return phone;
    }

    private void sendCode() {
        String phone = getPhone();
        if (phone == null) {
            return;
        }
        // Disabling the button blocks repeat sends while the request runs; both callbacks
        // re-enable it, so there is no countdown before the next try.
        sendCodeTv.setEnabled(false);
        AppDepend.Ins.provideDataManager().requestVerifyCode(phone).enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                sendCodeTv.setEnabled(true);
                // After a successful send the label switches to its resend text.
                sendCodeTv.setText("重新获取");
                ToastUtils.showLong("短信发送成功, 请查收");
            }

            @Override
            public void onFail(String msg, int code) {
                sendCodeTv.setEnabled(true);
                ToastUtils.showShort(StringUtils.isEmpty(msg) ? "验证码发送失败" : msg);
            }
        });
    }

    private void login() {
        String phone = getPhone();
        if (phone == null) {
            return;
        }
        String code = codeEdt.getText().toString().trim();
        // Only emptiness is checked here; this page does not validate the code any further.
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        // phoneLogin takes the code first and the phone second; only the success callback is
        // overridden, so this page adds nothing on failure.
        WallpaperLoginUtils.getInstance().phoneLogin(code, phone, new WallpaperLoginUtils.OnLoginListener() {
            @Override
            protected void onLoginSuccess() {
                ToastUtils.showShort("登录成功");
                // RESULT_OK reaches a caller that started this page for a result; start itself
                // uses plain startActivity.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }
}
