/*
 * Checker used when isVivoDevice matches. Auto start, background start and lock display answers
 * come from VivoUtil, true mapping to 0 and false to -1. Float window also accepts canDrawOverlays
 * on Android 6.0+.
 */
package com.soldaren.core.permissioncompat.check;

import android.content.Context;
import android.support.annotation.NonNull;

import com.soldaren.core.permissioncompat.utils.VivoUtil;

class VivoChecker extends BaseChecker {

	VivoChecker(@NonNull Context context) {
		super(context);
	}

	@Override
	int checkAutoStart() {
		return VivoUtil.checkAutoStartPermission(context)?0:-1;
	}

	@Override
	int checkBgStartActivity() {
		return VivoUtil.checkBgStartActivityPermission(context)?0:-1;
	}

	@Override
	int checkLockedDisplay() {
		return VivoUtil.checkLockDisplayPermission(context)?0:-1;
	}

	@Override
	int checkFloatWindow() {
		if (hasOverlayPermission()
				|| VivoUtil.checkFloatWindow(context)) {
			return 0;
		}
		return -1;
	}
}
