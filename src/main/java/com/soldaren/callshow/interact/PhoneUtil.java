package com.soldaren.callshow.interact;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import java.lang.reflect.Method;

/**
 * 来电接听、挂断与号码格式化
 */
public final class PhoneUtil {
    private PhoneUtil() {
    }

    private static boolean canAnswer(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From O on the ringing call is answered through TelecomManager (needs ANSWER_PHONE_CALLS);
     * otherwise, or when that fails, a headset-hook key press is sent, which answers a ringing
     * call.
     */
    @SuppressLint("MissingPermission")
    public static void accept(Context context) {
        if (canAnswer(context)) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                try {
                    telecomManager.acceptRingingCall();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        }
    }

    /**
     * Ends the ringing call: TelecomManager.endCall from P on (needs ANSWER_PHONE_CALLS), else the
     * hidden ITelephony.endCall. Returns whether the call was ended.
     */
    @SuppressLint("MissingPermission")
    public static boolean reject(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && canAnswer(context)) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                try {
                    return telecomManager.endCall();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            Object telephony = getITelephony.invoke(telephonyManager);
            Object result = telephony.getClass().getMethod("endCall").invoke(telephony);
            return result instanceof Boolean && (Boolean) result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Formats a number the way the contacts app stores it, e.g. "13800138000" gives
     * "138 0013 8000". A number that cannot be formatted comes back unchanged.
     */
    public static String formatPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }
        String formatted = PhoneNumberUtils.formatNumber(phone, "CN");
        return TextUtils.isEmpty(formatted) ? phone : formatted;
    }
}
