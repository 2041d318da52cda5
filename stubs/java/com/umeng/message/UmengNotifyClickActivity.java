/* Stand-in for the Umeng push SDK: the screen a vendor-channel push click opens. It hands the launching intent to onMessage; no push channel registers here, so only an explicit start reaches it. */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    /** The message body is the intent's "body" extra (JSON). */
    public void onMessage(Intent intent) {
    }
}
