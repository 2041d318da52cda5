/*
 * Base of the per-device checkers. check maps a Permissions type onto one of four abstract checks,
 * each returning 0 when granted and -1 when not. Subclasses share the stored context and
 * hasOverlayPermission.
 */
package com.soldaren.core.permissioncompat.check;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.soldaren.core.permissioncompat.Permissions;

abstract class BaseChecker implements PermissionChecker {
	
	protected final Context context;
	
	BaseChecker(@NonNull Context context) {
		this.context = context;
	}
	
	@Override
	public int check(int type) {
		switch (type) {
			case Permissions.AUTO_START: {
				return checkAutoStart();
			}
			
			case Permissions.BG_START_ACTIVITY: {
				return checkBgStartActivity();
			}

			case Permissions.FLOAT_WINDOW: {
				return checkFloatWindow();
			}

			case Permissions.LOCK_DISPLAY: {
				return checkLockedDisplay();
			}
		}
		
		// Any other type, including those PermissionCheckUtil answers itself, gives -1.
		return -1;
	}

	/**
	 * android 6.0以上检查悬浮窗权限
	 * @return true 表示存在, false 表示不存在
	 */
	protected boolean hasOverlayPermission() {
		// Always false below Android 6.0, leaving subclasses to fall back on their own checks.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context);
	}

	/**
	 * 检查手机自启动权限
	 * @return 0 表示已经开启自启动
	 * -1 表示没有开启自启动权限
	 */
	abstract int checkAutoStart();

	/**
	 * 检查后台启动界面权限
	 * @return 0 表示已开启
	 * -1 表示未开启
	 */
	abstract int checkBgStartActivity();

	/**
	 * 检查手机开启浮窗权限
	 * @return 0 表示开启了悬浮窗权限
	 * -1 表示没有开启悬浮窗权限
	 */
	abstract int checkFloatWindow();

	/**
	 * 检查锁屏显示权限
	 * @return 0 表示开启了锁屏弹出权限
	 * -1 表示没有开启锁屏弹出窗口权限
	 */
	abstract int checkLockedDisplay();
}
