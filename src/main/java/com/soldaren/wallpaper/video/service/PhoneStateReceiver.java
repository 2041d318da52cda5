/*
 * Mutes or restores the video wallpaper's sound around phone calls. Any broadcast other than a new
 * outgoing call installs, once, a call-state listener that sets the video engine's ringing flag
 * and applies its voice state again. release removes that listener, which lets a later broadcast
 * install a new one.
 */
package com.soldaren.wallpaper.video.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneStateReceiver extends BroadcastReceiver {
    private VideoWallpaperEngineImpl videoEngine = null;
    /**
     * Non-null means a listener is registered, so this field also guards against registering
     * twice.
     */
    private PhoneStateListener phoneStateListener = null;

    public PhoneStateReceiver(VideoWallpaperEngineImpl engine) {
        videoEngine = engine;
    }

    /**
     * Removes the call-state listener, so it no longer reaches the engine after destroy.
     */
    public void release(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // If no listener was ever registered, release does nothing.
        if (tm != null && phoneStateListener != null) {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action == null)
            return;

        // Outgoing-call broadcasts are ignored; registration happens only on other actions.
        if (action.equalsIgnoreCase("android.intent.action.NEW_OUTGOING_CALL")) { // 去电

        } else {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (tm == null)
                return;

            try {
                // The first non-outgoing broadcast registers one listener, which gets
                // all later call-state changes. Offhook and ringing both set
                // ringing. Idle clears it. In each case the voice state is applied again
                // afterward.
                if (phoneStateListener != null)
                    return;
                phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state,
                                                   String incomingNumber) {
                        super.onCallStateChanged(state, incomingNumber);

                        switch (state) {
                            case TelephonyManager.CALL_STATE_IDLE:
                                // The listener holds videoEngine and keeps calling it until
                                // release unregisters it.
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
                };
                // An exception here is only logged; phoneStateListener is already assigned, so
                // later broadcasts return early without trying again.
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
