/*
 * Default checker, answering 0 for granted and -1 otherwise. Float window access comes from
 * Settings.canDrawOverlays or, failing that, from an app-op read by reflection. The other three
 * checks defer to PermissionConfirmManager. MiuiChecker reuses checkAppOp with the op field names
 * declared here.
 */
package com.soldaren.core.permissioncompat.check;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.soldaren.core.permissioncompat.confirm.PermissionConfirmManager;
import com.soldaren.core.permissioncompat.utils.MiuiUtil;
import com.soldaren.core.permissioncompat.utils.VivoUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class AppOpsChecker extends BaseChecker {

	/**
	 * Names of static int fields on AppOpsManager; a name absent on the device makes checkAppOp
	 * return -1.
	 */
	private static final String opSystemAlertWindow = "OP_SYSTEM_ALERT_WINDOW";
	static final String opBackgroundStartActivity = "OP_BACKGROUND_START_ACTIVITY";
	static final String opAutoStart = "OP_AUTO_START";
	static final String opShowWhenLocked = "OP_SHOW_WHEN_LOCKED";
	protected static final String opWriteSettings = "OP_WRITE_SETTINGS";

	AppOpsChecker(@NonNull Context context) {
		super(context);
	}

	// 通过反射调用 AppOpsManager.checkOp 查询指定操作的授权状态
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	protected int checkAppOp(String key) {
		int state;
		try {
			AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			Method checkOp = AppOpsManager.class.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
			Field opValue = AppOpsManager.class.getField(key);
			opValue.setAccessible(true);
			// Reads the op code from the static field and checks it for this app's uid and
			// package; any mode but MODE_ALLOWED becomes -1.
			state = (Integer) checkOp.invoke(manager, opValue.getInt(AppOpsManager.class), Process.myUid(), context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		return (AppOpsManager.MODE_ALLOWED==state)?0:-1;
	}

	private boolean hasBgStartPermission() {
		// && binds tighter than ||, so this is true on isXiaomiDevice alone, or when both VivoUtil
		// calls return true.
		return MiuiUtil.isXiaomiDevice() || VivoUtil.isVivoDevice() && VivoUtil.hasBgStartActivityPermission(context);
	}

	@Override
	int checkAutoStart() {
		return PermissionConfirmManager.getInstance(context).checkAutoStart()?0:-1;
	}
	
	@Override
	int checkBgStartActivity() {
		// Only when hasBgStartPermission is true can this return -1; otherwise the answer is 0.
		if (hasBgStartPermission()) {
			if (!PermissionConfirmManager.getInstance(context).checkBgStartActivity()) {
				return -1;
			}
		}
		return 0;
	}
	
	@Override
	int checkLockedDisplay() {
		return PermissionConfirmManager.getInstance(context).checkLockedDisplay()?0:-1;
	}

	@Override
	int checkFloatWindow() {
		if (hasOverlayPermission()) {
			return 0;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return checkAppOp(opSystemAlertWindow);
		}
		return 0;
	}
}
