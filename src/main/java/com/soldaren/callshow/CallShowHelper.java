/*
 * Client-side API for the call-show configuration, plus helpers that keep CallShowService running.
 * The Settings and Personal setters build ContentValues keyed by a phone, either the global row or
 * one caller, and pass them to saveValues. saveValues normalizes the phone and upserts through the
 * provider: it tries an update first and inserts when no row changed. Reads use queryByPhone or a
 * whole-table query and turn each row into a CallShowInfo with parseCursor. Service start-up tries
 * a plain startService and falls back to a foreground start on Android O and later.
 */
package com.soldaren.callshow;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.soldaren.callshow.model.CallShowInfo;
import com.soldaren.callshow.service.CallShowPresenter;
import com.soldaren.callshow.service.CallShowService;
import com.soldaren.callshow.ui.BaseCallShowLayout;
import com.soldaren.callshow.ui.BaseInfoLayout;
import com.soldaren.callshow.ui.BasePhoneButtonLayout;

import java.util.ArrayList;
import java.util.List;

public class CallShowHelper {

    private static final String TAG = "CallShowHelper";

    private CallShowHelper() {

    }

    /**
     * Starts CallShowService, nesting any extra bundle under EXTRA_WAKE_PROCESS. Before the first
     * attempt, the presenter flag and the intent extra are both set to false; before the fallback,
     * both are switched to true, so they always agree with the start method actually used. If
     * startService throws, for example when Android O+ refuses a background start, the same intent
     * is retried with ACTION_FOREGROUND_SERVICE through startForegroundService. Exceptions from
     * that fallback call are not caught.
     */
    static void startService(@NonNull Context context, Bundle extra) {
        Intent intent = new Intent(context, CallShowService.class);
        if (extra != null) {
            intent.putExtra(CallShowConstants.EXTRA_WAKE_PROCESS, extra);
        }

        try {
            CallShowPresenter.getInstance().setStartForeground(false);
            intent.putExtra(CallShowConstants.EXTRA_IS_FOREGROUND_SERVICE, false);
            context.startService(intent);
            Log.d(TAG, "startService: success");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "startService: setStartForeground");
            // startForegroundService exists only from API 26. On older versions a failed
            // startService just leaves the flag false and the service not started.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CallShowPresenter.getInstance().setStartForeground(true);
                intent.setAction(CallShowConstants.ACTION_FOREGROUND_SERVICE);
                intent.putExtra(CallShowConstants.EXTRA_IS_FOREGROUND_SERVICE, true);
                context.startForegroundService(intent);
            }
        }
    }

    /**
     * Uses isServiceRunning, which examines at most 10 running-service entries. A service missing
     * from that list counts as stopped and is started again with no extra bundle.
     */
    public static void wakeServiceIfStopped(@NonNull Context context) {
        if (isServiceRunning(context, CallShowService.class.getName())) {
            Log.d(TAG, "wakeServiceIfStopped: alive");
        } else {
            Log.d(TAG, "wakeServiceIfStopped: start service");
            startService(context, null);
        }
    }

    /**
     * Same as the two-argument form with no EXTRA_WAKE_PROCESS bundle on the broadcast.
     */
    public static void wakeProcess(@NonNull Context context) {
        wakeProcess(context, null);
    }

    /**
     * The component is set, so the broadcast is explicit and goes only to CallShowWakeReceiver in
     * this package, which starts the service if it is stopped.
     */
    public static void wakeProcess(@NonNull Context context, Bundle extra) {
        Intent intent = new Intent(CallShowConstants.ACTION_WAKE_PROCESS);
        // Uses the same extra key that startService puts on its service intent.
        if (extra != null) {
            intent.putExtra(CallShowConstants.EXTRA_WAKE_PROCESS, extra);
        }

        ComponentName componentName = new ComponentName(
                context.getPackageName(),
                CallShowWakeReceiver.class.getName());
        intent.setComponent(componentName);
        context.sendBroadcast(intent);
    }

    /**
     * Reads the slot_distinguish_enable flag from the private module_call_show preferences.
     * Returns false when the flag was never written.
     */
    public static boolean distinguishSlotEnable(Context context) {
        SharedPreferences sp = context.getSharedPreferences("module_call_show", Context.MODE_PRIVATE);
        return sp.getBoolean("slot_distinguish_enable", false);
    }

    /**
     * True only for an activity whose simple class name is InCallActivity, compared ignoring case;
     * a null activity gives false. The package is not checked, so any class with that simple name
     * matches.
     */
    public static boolean noShowHotSplashAd(Activity activity) {
        return null != activity && null != activity.getClass()
                && "InCallActivity".equalsIgnoreCase(activity.getClass().getSimpleName());
    }

    /**
     * Setters and getter for the global row (phone GLOBAL_PHONE). The overloads without a slot
     * pass SLOT_ALL.
     */
    public static class Settings {
        private Settings() {

        }

        public static boolean setEnable(Context context, boolean enable) {
            return setEnable(context, enable, CallShowConstants.SLOT_ALL);
        }

        public static boolean setFlashEnable(Context context, boolean enable) {
            return setFlashEnable(context, enable, CallShowConstants.SLOT_ALL);
        }

        public static boolean setInfoView(Context context, Class<? extends BaseInfoLayout> cls, String config) {
            return setInfoView(context, cls, config, CallShowConstants.SLOT_ALL);
        }

        public static boolean setButtonView(Context context, Class<? extends BasePhoneButtonLayout> cls, String config) {
            return setButtonView(context, cls, config, CallShowConstants.SLOT_ALL);
        }

        public static boolean setContentView(Context context, Class<? extends BaseCallShowLayout> cls, String config) {
            return setContentView(context, cls, config, CallShowConstants.SLOT_ALL);
        }

        public static boolean setEnable(Context context, boolean enable, int slot) {
            return updateEnable(context, CallShowConstants.GLOBAL_PHONE, enable, slot);
        }

        public static boolean setFlashEnable(Context context, boolean enable, int slot) {
            return updateFlashEnable(context, CallShowConstants.GLOBAL_PHONE, enable, slot);
        }

        public static boolean setInfoView(Context context, Class<? extends BaseInfoLayout> cls, String config, int slot) {
            return updateInfoView(context, CallShowConstants.GLOBAL_PHONE, cls, config, slot);
        }

        public static boolean setButtonView(Context context, Class<? extends BasePhoneButtonLayout> cls, String config, int slot) {
            return updateButtonView(context, CallShowConstants.GLOBAL_PHONE, cls, config, slot);
        }

        public static boolean setContentView(Context context, Class<? extends BaseCallShowLayout> cls, String config, int slot) {
            return updateContentView(context, CallShowConstants.GLOBAL_PHONE, cls, config, slot);
        }

        public static CallShowInfo getSettings(Context context) {
            return getInfoByPhone(context, CallShowConstants.GLOBAL_PHONE);
        }

        /**
         * Overwrites any _phone already in the caller's map with GLOBAL_PHONE, so the write always
         * lands on the global row. The map is modified in place.
         */
        public static boolean update(Context context, @NonNull ContentValues values) {
            if (context == null) return false;
            values.put(CallShowConstants.CsColumns.PHONE, CallShowConstants.GLOBAL_PHONE);
            return saveValues(context, values);
        }
    }

    /**
     * The same operations as Settings, keyed by one caller's phone number. The number passes
     * through to saveValues, which trims it and removes its spaces before matching.
     */
    public static class Personal {
        private Personal() {

        }

        public static boolean setEnable(Context context, String phone, boolean enable) {
            return setEnable(context, phone, enable, CallShowConstants.SLOT_ALL);
        }

        public static boolean setFlashEnable(Context context, String phone, boolean enable) {
            return setFlashEnable(context, phone, enable, CallShowConstants.SLOT_ALL);
        }

        public static boolean setInfoView(Context context, String phone, Class<? extends BaseInfoLayout> cls, String config) {
            return setInfoView(context, phone, cls, config, CallShowConstants.SLOT_ALL);
        }

        public static boolean setButtonView(Context context, String phone, Class<? extends BasePhoneButtonLayout> cls, String config) {
            return setButtonView(context, phone, cls, config, CallShowConstants.SLOT_ALL);
        }

        public static boolean setContentView(Context context, String phone, Class<? extends BaseCallShowLayout> cls, String config) {
            return setContentView(context, phone, cls, config, CallShowConstants.SLOT_ALL);
        }

        public static boolean setEnable(Context context, String phone, boolean enable, int slot) {
            return updateEnable(context, phone, enable, slot);
        }

        public static boolean setFlashEnable(Context context, String phone, boolean enable, int slot) {
            return updateFlashEnable(context, phone, enable, slot);
        }

        public static boolean setInfoView(Context context, String phone, Class<? extends BaseInfoLayout> cls, String config, int slot) {
            return updateInfoView(context, phone, cls, config, slot);
        }

        public static boolean setButtonView(Context context, String phone, Class<? extends BasePhoneButtonLayout> cls, String config, int slot) {
            return updateButtonView(context, phone, cls, config, slot);
        }

        public static boolean setContentView(Context context, String phone, Class<? extends BaseCallShowLayout> cls, String config, int slot) {
            return updateContentView(context, phone, cls, config, slot);
        }

        public static CallShowInfo getSettings(Context context, String phone) {
            return getInfoByPhone(context, phone);
        }

        public static List<CallShowInfo> getAllSettings(Context context) {
            return getAllPersonalConfig(context);
        }

        /**
         * saveValues returns false without calling the provider for a null context or for a phone
         * that is null, empty or only whitespace.
         */
        public static boolean update(Context context, String phone, @NonNull ContentValues values) {
            values.put(CallShowConstants.CsColumns.PHONE, phone);
            return saveValues(context, values);
        }
    }

    /**
     * Looks up one row by phone, first removing spaces so the key matches what saveValues stored;
     * for example, "138 0013 8000" becomes "13800138000". Only the first row is read, and it is
     * accepted only when its stored _phone equals the cleaned key exactly. Returns null for an
     * all-space number, a null cursor, no row, or any exception while reading. The cursor is
     * closed in every case once it exists.
     */
    @Nullable
    private static CallShowInfo getInfoByPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) return null;

        phone = phone.replace(" ", "");
        if (TextUtils.isEmpty(phone)) return null;

        Cursor cursor = queryByPhone(context, phone);
        if (cursor == null) return null;

        CallShowInfo info = null;
        try {
            if (cursor.moveToFirst()) {
                String savedPhone = cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.PHONE));
                // Re-checks the phone returned by the selection; a null or empty stored _phone is
                // rejected here.
                if (!TextUtils.isEmpty(savedPhone) && savedPhone.equals(phone)) {
                    info = parseCursor(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return info;
    }

    /**
     * Returns every row except the global one, in the order the provider returns them. Null means
     * no context or no cursor; an empty list means no personal rows. Rows with an empty phone are
     * dropped by parseCursor. A read failure partway through returns the rows gathered so far.
     */
    @Nullable
    public static List<CallShowInfo> getAllPersonalConfig(Context context) {
        if (context == null) return null;

        Cursor cursor = context.getContentResolver().query(CallShowConstants.CALLSHOW_CONFIG_URI,
                null,
                "_phone!=?",
                new String[]{CallShowConstants.GLOBAL_PHONE}, null);
        if (cursor == null) return null;

        List<CallShowInfo> infos = new ArrayList<>();
        try {
            CallShowInfo info;
            while (cursor.moveToNext()) {
                info = parseCursor(cursor);
                if (info != null) infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return infos;
    }

    /**
     * Always writes the shared _enable column; for SLOT_0 or SLOT_1 it also writes that slot's
     * column, and SLOT_ALL leaves the slot columns untouched. Example: enable=false, slot=SLOT_1
     * gives {_phone, _enable_slot1=2, _enable=2}.
     */
    private static boolean updateEnable(Context context, String phone, boolean enable, int slot) {
        ContentValues values = new ContentValues();
        values.put(CallShowConstants.CsColumns.PHONE, phone);

        if (slot != CallShowConstants.SLOT_ALL) {
            values.put(slot == CallShowConstants.SLOT_0 ?
                            CallShowConstants.CsColumns.ENABLE_SLOT0 :
                            CallShowConstants.CsColumns.ENABLE_SLOT1,
                    enable ?
                            CallShowConstants.CS_ENABLE :
                            CallShowConstants.CS_UNENABLE);
        }

        values.put(CallShowConstants.CsColumns.ENABLE,
                enable ?
                        CallShowConstants.CS_ENABLE :
                        CallShowConstants.CS_UNENABLE);
        return saveValues(context, values);
    }

    /**
     * Same shape as updateEnable for the flash columns: the shared _flash value always follows the
     * argument, and a single-slot call also sets that slot's column. Example: enable=true,
     * slot=SLOT_0 gives {_phone, _flash_slot0=1, _flash=1}.
     */
    private static boolean updateFlashEnable(Context context, String phone, boolean enable, int slot) {
        ContentValues values = new ContentValues();
        values.put(CallShowConstants.CsColumns.PHONE, phone);

        if (slot != CallShowConstants.SLOT_ALL) {
            values.put(slot == CallShowConstants.SLOT_0 ?
                            CallShowConstants.CsColumns.FLASH_SLOT0 :
                            CallShowConstants.CsColumns.FLASH_SLOT1,
                    enable ?
                            CallShowConstants.CS_ENABLE :
                            CallShowConstants.CS_UNENABLE);

            if (enable) {
                values.put(CallShowConstants.CsColumns.FLASH, enable ?
                        CallShowConstants.CS_ENABLE :
                        CallShowConstants.CS_UNENABLE);
            }
        }

        values.put(CallShowConstants.CsColumns.FLASH,
                enable ?
                        CallShowConstants.CS_ENABLE :
                        CallShowConstants.CS_UNENABLE);
        return saveValues(context, values);
    }

    /**
     * Stores cls.getName(), the fully qualified class name. SLOT_ALL writes the shared column and
     * both slot columns. Any other slot writes one slot column only and leaves the shared column
     * as it was. The config is written only when non-empty, so null or "" keeps the stored config
     * instead of clearing it. A null class returns false with no write.
     */
    @SuppressWarnings("all")
    private static boolean updateInfoView(Context context, String phone,
                                          Class<? extends BaseInfoLayout> cls,
                                          String config, int slot) {
        if (cls == null) return false;

        ContentValues values = new ContentValues();
        values.put(CallShowConstants.CsColumns.PHONE, phone);
        String viewName = cls.getName();

        if (slot == CallShowConstants.SLOT_ALL) {
            values.put(CallShowConstants.CsColumns.INFO_VIEW, viewName);
            values.put(CallShowConstants.CsColumns.INFO_VIEW_SLOT0, viewName);
            values.put(CallShowConstants.CsColumns.INFO_VIEW_SLOT1, viewName);
            if (!TextUtils.isEmpty(config)) {
                values.put(CallShowConstants.CsColumns.INFO_CONF, config);
                values.put(CallShowConstants.CsColumns.INFO_CONF_SLOT0, config);
                values.put(CallShowConstants.CsColumns.INFO_CONF_SLOT1, config);
            }
        } else {
            values.put(slot == CallShowConstants.SLOT_0 ?
                            CallShowConstants.CsColumns.INFO_VIEW_SLOT0 :
                            CallShowConstants.CsColumns.INFO_VIEW_SLOT1,
                    viewName);
            if (!TextUtils.isEmpty(config)) {
                values.put(slot == CallShowConstants.SLOT_0 ?
                                CallShowConstants.CsColumns.INFO_CONF_SLOT0 :
                                CallShowConstants.CsColumns.INFO_CONF_SLOT1,
                        config);
            }
        }

        return saveValues(context, values);
    }

    /**
     * Same column layout and rules as updateInfoView, applied to the button_view and button_conf
     * columns.
     */
    @SuppressWarnings("all")
    private static boolean updateButtonView(Context context, String phone,
                                            Class<? extends BasePhoneButtonLayout> cls,
                                            String config, int slot) {
        if (cls == null) return false;

        ContentValues values = new ContentValues();
        values.put(CallShowConstants.CsColumns.PHONE, phone);
        String viewName = cls.getName();

        if (slot == CallShowConstants.SLOT_ALL) {
            values.put(CallShowConstants.CsColumns.BUTTON_VIEW, viewName);
            values.put(CallShowConstants.CsColumns.BUTTON_VIEW_SLOT0, viewName);
            values.put(CallShowConstants.CsColumns.BUTTON_VIEW_SLOT1, viewName);
            if (!TextUtils.isEmpty(config)) {
                values.put(CallShowConstants.CsColumns.BUTTON_CONF, config);
                values.put(CallShowConstants.CsColumns.BUTTON_CONF_SLOT0, config);
                values.put(CallShowConstants.CsColumns.BUTTON_CONF_SLOT1, config);
            }
        } else {
            values.put(slot == CallShowConstants.SLOT_0 ?
                            CallShowConstants.CsColumns.BUTTON_VIEW_SLOT0 :
                            CallShowConstants.CsColumns.BUTTON_VIEW_SLOT1,
                    viewName);
            if (!TextUtils.isEmpty(config)) {
                values.put(slot == CallShowConstants.SLOT_0 ?
                                CallShowConstants.CsColumns.BUTTON_CONF_SLOT0 :
                                CallShowConstants.CsColumns.BUTTON_CONF_SLOT1,
                        config);
            }
        }
        return saveValues(context, values);
    }

    /**
     * Like updateInfoView for the content columns, but it also turns the feature on. _enable is
     * always set to CS_ENABLE; SLOT_ALL sets both slot enable columns, while a single slot sets
     * only its own. Choosing a content view therefore re-enables a row that setEnable had switched
     * off.
     */
    @SuppressWarnings("all")
    private static boolean updateContentView(Context context, String phone,
                                             Class<? extends BaseCallShowLayout> cls,
                                             @Nullable String config, int slot) {
        if (cls == null) return false;

        ContentValues values = new ContentValues();
        values.put(CallShowConstants.CsColumns.PHONE, phone);
        String viewName = cls.getName();
        values.put(CallShowConstants.CsColumns.ENABLE, CallShowConstants.CS_ENABLE);

        if (slot == CallShowConstants.SLOT_ALL) {
            values.put(CallShowConstants.CsColumns.ENABLE_SLOT0, CallShowConstants.CS_ENABLE);
            values.put(CallShowConstants.CsColumns.ENABLE_SLOT1, CallShowConstants.CS_ENABLE);
            values.put(CallShowConstants.CsColumns.CONTENT_VIEW, viewName);
            values.put(CallShowConstants.CsColumns.CONTENT_VIEW_SLOT0, viewName);
            values.put(CallShowConstants.CsColumns.CONTENT_VIEW_SLOT1, viewName);
            if (!TextUtils.isEmpty(config)) {
                values.put(CallShowConstants.CsColumns.CONTENT_CONF, config);
                values.put(CallShowConstants.CsColumns.CONTENT_CONF_SLOT0, config);
                values.put(CallShowConstants.CsColumns.CONTENT_CONF_SLOT1, config);
            }
        } else {
            values.put(slot == CallShowConstants.SLOT_0 ?
                            CallShowConstants.CsColumns.ENABLE_SLOT0 :
                            CallShowConstants.CsColumns.ENABLE_SLOT1,
                    CallShowConstants.CS_ENABLE);
            values.put(slot == CallShowConstants.SLOT_0 ?
                            CallShowConstants.CsColumns.CONTENT_VIEW_SLOT0 :
                            CallShowConstants.CsColumns.CONTENT_VIEW_SLOT1,
                    viewName);
            if (!TextUtils.isEmpty(config)) {
                values.put(slot == CallShowConstants.SLOT_0 ?
                                CallShowConstants.CsColumns.CONTENT_CONF_SLOT0 :
                                CallShowConstants.CsColumns.CONTENT_CONF_SLOT1,
                        config);
            }
        }

        return saveValues(context, values);
    }

    /**
     * Exact match on _phone, with the number bound as a selection argument. getInfoByPhone passes
     * the already space-stripped value. The result is null whenever ContentResolver.query returns
     * null.
     */
    @Nullable
    private static Cursor queryByPhone(@NonNull Context context,
                                       @NonNull String phone) {
        return context
                .getContentResolver()
                .query(CallShowConstants.CALLSHOW_CONFIG_URI,
                        null,
                        "_phone=?",
                        new String[]{phone}, null);
    }

    /**
     * Upsert shared by every setter. Columns absent from values are left unchanged by the update,
     * so each setter touches only its own columns of an existing row. Example: " 138 0013 8000 "
     * is trimmed and stripped to "13800138000" before any provider call. Returns true when either
     * the update or the insert reports a row.
     */
    private static boolean saveValues(Context context, ContentValues values) {
        if (context == null || values == null) return false;

        String enterPhone = values.getAsString(CallShowConstants.CsColumns.PHONE);
        if (enterPhone != null) enterPhone = enterPhone.trim();

        // A phone that is null, or only whitespace once trimmed, stops here before any provider
        // call.
        if (TextUtils.isEmpty(enterPhone)) return false;

        enterPhone = enterPhone.replace(" ", "");
        if (TextUtils.isEmpty(enterPhone)) return false;

        // Written back so the update selection and any inserted row use the same cleaned key that
        // getInfoByPhone later queries by.
        values.put(CallShowConstants.CsColumns.PHONE, enterPhone);

        ContentResolver resolver = context.getContentResolver();
        int rowCount = 0;
        try {
            rowCount = resolver.update(CallShowConstants.CALLSHOW_CONFIG_URI,
                    values,
                    "_phone=?",
                    new String[] {enterPhone});
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Zero rows changed means no row has this phone yet, or the update threw. The whole map,
        // phone included, is then inserted as a new row, and a non-null Uri counts as one row.
        if (rowCount <= 0) {
            try {
                Uri resultUri = resolver.insert(CallShowConstants.CALLSHOW_CONFIG_URI, values);
                if (resultUri != null) rowCount = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rowCount > 0;
    }

    /**
     * Compares only the class name, not the package, against at most 10 entries from
     * getRunningServices; on Android O and later that call reports only the caller's own services.
     * A missing ActivityManager, an empty list, or any RuntimeException all count as not running.
     */
    private static boolean isServiceRunning(Context context, String serviceClassName) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
            if (am == null) return false;

            List<ActivityManager.RunningServiceInfo> serviceInfos = am.getRunningServices(10);
            if (serviceInfos == null || serviceInfos.size() == 0) return false;

            for (ActivityManager.RunningServiceInfo info : serviceInfos) {
                if (TextUtils.equals(info.service.getClassName(), serviceClassName)) return true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Maps the row under the cursor's current position to a CallShowInfo without moving the
     * cursor. Integer flag columns become true only when they equal CS_ENABLE (1), so 0 and 2 both
     * read as false. String columns are copied as stored and may be null. A row with an empty
     * _phone gives null.
     */
    @Nullable
    private static CallShowInfo parseCursor(@NonNull Cursor cursor) {
        String phone = cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.PHONE));
        if (TextUtils.isEmpty(phone)) return null;

        boolean contentViewEnable = false;
        int enableResult = cursor.getInt(cursor.getColumnIndex(CallShowConstants.CsColumns.ENABLE));

        Log.d(TAG, "parseCursorResult: " + enableResult);
        if (enableResult == CallShowConstants.CS_ENABLE) {
            contentViewEnable = true;
        }

        return new CallShowInfo()
                .setPhone(phone)
                .setExtra(cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.EXTRA)))
                .setEnable(contentViewEnable)
                .setEnableSlot0(
                        cursor.getInt(
                                cursor.getColumnIndex(CallShowConstants.CsColumns.ENABLE_SLOT0)
                        ) == CallShowConstants.CS_ENABLE)
                .setEnableSlot1(
                        cursor.getInt(
                                cursor.getColumnIndex(CallShowConstants.CsColumns.ENABLE_SLOT1)
                        ) == CallShowConstants.CS_ENABLE)
                .setFlashEnable(
                        cursor.getInt(
                                cursor.getColumnIndex(CallShowConstants.CsColumns.FLASH)
                        ) == CallShowConstants.CS_ENABLE)
                .setFlashEnableSlot0(
                        cursor.getInt(
                                cursor.getColumnIndex(CallShowConstants.CsColumns.FLASH_SLOT0)
                        ) == CallShowConstants.CS_ENABLE)
                .setFlashEnableSlot1(
                        cursor.getInt(
                                cursor.getColumnIndex(CallShowConstants.CsColumns.FLASH_SLOT1)
                        ) == CallShowConstants.CS_ENABLE)
                .setInfoView(cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.INFO_VIEW)))
                .setInfoViewSlot0(cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.INFO_VIEW_SLOT0)))
                .setInfoViewSlot1(cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.INFO_VIEW_SLOT1)))
                .setInfoConfig(cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.INFO_CONF)))
                .setInfoConfigSlot0(cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.INFO_CONF_SLOT0)))
                .setInfoConfigSlot1(cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.INFO_CONF_SLOT1)))
                .setButtonView(cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.BUTTON_VIEW)))
                .setButtonViewSlot0(cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.BUTTON_VIEW_SLOT0)))
                .setButtonViewSlot1(cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.BUTTON_VIEW_SLOT1)))
                .setButtonConfig(cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.BUTTON_CONF)))
                .setButtonConfigSlot0(cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.BUTTON_CONF_SLOT0)))
                .setButtonConfigSlot1(cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.BUTTON_CONF_SLOT1)))
                .setContentView(cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.CONTENT_VIEW)))
                .setContentViewSlot0(cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.CONTENT_VIEW_SLOT0)))
                .setContentViewSlot1(cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.CONTENT_VIEW_SLOT1)))
                .setContentConfig(cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.CONTENT_CONF)))
                .setContentConfigSlot0(cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.CONTENT_CONF_SLOT0)))
                .setContentConfigSlot1(cursor.getString(cursor.getColumnIndex(CallShowConstants.CsColumns.CONTENT_CONF_SLOT1)));
    }
}
