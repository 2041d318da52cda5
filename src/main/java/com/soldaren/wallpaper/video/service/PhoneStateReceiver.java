package com.soldaren.wallpaper.video.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneStateReceiver extends BroadcastReceiver {
    private VideoWallpaperEngineImpl videoEngine = null;

    public PhoneStateReceiver(VideoWallpaperEngineImpl engine) {
        videoEngine = engine;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action == null)
            return;

        // Outgoing calls are ignored here.
        if (action.equalsIgnoreCase("android.intent.action.NEW_OUTGOING_CALL")) { // 去电

        } else {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (tm == null)
                return;

            try {
                // Each non-outgoing broadcast registers another listener, and every registered
                // listener gets all later call-state changes. Offhook and ringing both set
                // ringing. Idle clears it. In each case the voice state is applied again
                // afterward.
                tm.listen(new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state,
                                                   String incomingNumber) {
                        super.onCallStateChanged(state, incomingNumber);

                        switch (state) {
                            case TelephonyManager.CALL_STATE_IDLE:
                                videoEngine.setRinging(false);
                                videoEngine.changeVoiceState();
                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                            case TelephonyManager.CALL_STATE_RINGING:
                                videoEngine.setRinging(true);
                                videoEngine.changeVoiceState();
                                break;
                        }

                    }
                }, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
