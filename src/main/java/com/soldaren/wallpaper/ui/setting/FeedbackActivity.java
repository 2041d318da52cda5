/*
 * Collects feedback text and an optional contact and posts them to the server. submit trims both
 * fields and refuses to send when the content is empty, then sends the request asynchronously.
 * Success thanks the user and closes the screen; failure shows the server message or a default and
 * keeps the input for another try.
 */
package com.soldaren.wallpaper.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;

/**
 * 用户反馈：填写反馈内容和联系方式，提交到服务端
 */
public class FeedbackActivity extends BaseActivity {
    private EditText contentEdt;
    private EditText contactEdt;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_feedback);
        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("用户反馈");
        topBar.setLeftBackClickListener(v -> finish());
        contentEdt = findViewById(R.id.feedback_content_edt);
        contactEdt = findViewById(R.id.feedback_contact_edt);
        findViewById(R.id.feedback_submit_btn).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Trimming first means input made only of spaces counts as empty, so "   " is rejected.
        String content = contentEdt.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showShort("请填写反馈内容");
            return;
        }
        // The contact is not checked, so leaving it blank sends an empty string.
        String contact = contactEdt.getText().toString().trim();
        // The arguments go in the order contact, then content.
        AppDepend.Ins.provideDataManager().postFeedback(contact, content).enqueue(new HttpCallback<Void>() {
            @Override
            public void onSuccess(ApiResponse<Void> response) {
                ToastUtils.showShort("感谢您的反馈");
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
