package com.soldaren.wallpaper.utils;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.telecom.TelecomManager;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.utils.ToastUtils;

/**
 * 替换系统来电页面：查询和申请成为默认拨号应用
 */
public class InCallUiUtils {

    public static boolean isDefaultDialer() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Context context = BaseApplication.getContext();
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return telecomManager != null && context.getPackageName().equals(telecomManager.getDefaultDialerPackage());
    }

    /**
     * 申请成为默认拨号应用，结果通过 onActivityResult(requestCode) 返回
     */
    public static void asDefaultDialer(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivityForResult(createRequestIntent(activity), requestCode);
        } catch (Exception e) {
            ToastUtils.showShort("请从系统的【应用管理->默认应用管理->拨号】位置进行设置");
        }
    }

    public static void asDefaultDialer(Fragment fragment, int requestCode) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        try {
            fragment.startActivityForResult(createRequestIntent(fragment.getContext()), requestCode);
        } catch (Exception e) {
            ToastUtils.showShort("请从系统的【应用管理->默认应用管理->拨号】位置进行设置");
        }
    }

    private static Intent createRequestIntent(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = context.getSystemService(RoleManager.class);
            if (roleManager != null) {
                return roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
            }
        }
        Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, context.getPackageName());
        return intent;
    }
}
