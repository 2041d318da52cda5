/*
 * Checker that PermissionCheckUtil picks when isXiaomiDevice matches. It reads auto start,
 * background start and lock-screen display from their app-ops through checkAppOp, and float window
 * from canDrawOverlays or MiuiUtil.
 */
package com.soldaren.core.permissioncompat.check;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.soldaren.core.permissioncompat.utils.MiuiUtil;

class MiuiChecker extends AppOpsChecker {

    MiuiChecker(@NonNull Context context) {
        super(context);
    }

    @Override
    int checkAutoStart() {
        // Below KitKat checkAppOp cannot be called, so each of these checks reports 0, granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkAppOp(opAutoStart);
        }
        return 0;
    }

    @Override
    int checkBgStartActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkAppOp(opBackgroundStartActivity);
        }
        return 0;
    }

    @Override
    int checkLockedDisplay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkAppOp(opShowWhenLocked);
        }
        return 0;
    }

    @Override
    int checkFloatWindow() {
        if (hasOverlayPermission() || MiuiUtil.checkFloatWindowPermission(context)) {
            return 0;
        }
        return -1;
    }
}
