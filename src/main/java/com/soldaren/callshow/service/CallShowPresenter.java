package com.soldaren.callshow.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.melnodex.componentbase.lockscreen.LockScreenComponent;
import com.soldaren.callshow.CallShowConstants;
import com.soldaren.callshow.CallShowHelper;
import com.soldaren.callshow.ui.UiManager;
import com.soldaren.lockscreen.LockScreenParamsData;

/**
 * 来电秀服务的逻辑：来电时显示来电秀窗口，挂断/接通时关闭；灭屏时按设置启动锁屏
 */
public class CallShowPresenter {
    private static final String TAG = "CallShowPresenter";
    private static final CallShowPresenter instance = new CallShowPresenter();

    /**
     * Set by CallShowHelper.startService before it starts the service, read by the service to
     * decide whether it must call startForeground.
     */
    private boolean startForeground;

    private CallShowPresenter() {
    }

    public static CallShowPresenter getInstance() {
        return instance;
    }

    public void setStartForeground(boolean startForeground) {
        this.startForeground = startForeground;
    }

    public boolean isStartForeground() {
        return startForeground;
    }

    /**
     * Handles the phone-state and screen-off broadcasts the service registers for.
     */
    void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            Log.d(TAG, "call state: " + state);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                // With READ_CALL_LOG the state is sent twice, once with the number; the copy
                // without it is skipped. Without that permission no number ever comes, and the
                // settings for all callers are shown.
                if (TextUtils.isEmpty(number) && ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                UiManager.getInstance().show(context, number, getSimType(context, intent));
            } else {
                // Answered (off-hook) or ended (idle).
                UiManager.getInstance().callDismiss();
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // The lock screen is an optional module, reached through its component.
            if (LockScreenParamsData.getInstance().isEnable()) {
                LockScreenComponent.Ins.service().startLockScreenActivity(context);
            }
        }
    }

    /**
     * The SIM slot of the call when slots are told apart, else SLOT_ALL. Dual-SIM ROMs put the
     * slot in the "slot" extra, newer Android in EXTRA_SLOT_INDEX.
     */
    private int getSimType(Context context, Intent intent) {
        if (!CallShowHelper.distinguishSlotEnable(context)) {
            return CallShowConstants.SLOT_ALL;
        }
        int slot = intent.getIntExtra("slot", intent.getIntExtra("android.telephony.extra.SLOT_INDEX", -1));
        if (slot == CallShowConstants.SLOT_0 || slot == CallShowConstants.SLOT_1) {
            return slot;
        }
        return CallShowConstants.SLOT_ALL;
    }
}
