/*
 * Handles a push notification click by pulling the optional extra.sys_msg string out of the JSON
 * message body and forwarding it to SplashActivity as the "sys_msg" extra. The activity has no
 * layout of its own, and onResume finishes it, so it lives only long enough to relay the click.
 */
package com.soldaren.wallpaper.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.log.DDLog;
import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PushLaunchActivity extends UmengNotifyClickActivity {
    private static final String TAG = PushLaunchActivity.class.getName();

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        if (intent == null) {
            return;
        }
        try {
            String body = intent.getStringExtra("body");
            DDLog.d(TAG, "body: " + body);
            // Defaults to empty, so a missing body, a body that is not a JSON object, or a parse
            // error still launches the splash screen, just with an empty sys_msg.
            String sysMsg = "";
            if (!TextUtils.isEmpty(body)) {
                try {
                    JSONTokener jsonParser = new JSONTokener(body);
                    // nextValue returns whatever value the body starts with; a top-level array or
                    // string fails this cast and lands in the catch below.
                    JSONObject value = (JSONObject) jsonParser.nextValue();
                    if (value != null) {
                        JSONObject extra = value.optJSONObject("extra");
                        if (extra != null) {
                            sysMsg = extra.optString("sys_msg");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final String finalSysMsg = sysMsg;
            // The splash launch is posted to the UI thread, so startActivity runs on the main
            // thread whatever thread onMessage was called on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent splashIntent = new Intent(BaseApplication.getContext(), SplashActivity.class);
                    splashIntent.putExtra("sys_msg", finalSysMsg == null ? "" : finalSysMsg);
                    PushLaunchActivity.this.startActivity(splashIntent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DDLog.d(TAG, "onResume");
        finish();
    }

}
