/*
 * Opens device settings screens and vendor security-center screens so the user can grant
 * permissions such as autostart, floating window, notifications and screen lock. Each opener
 * targets an explicit component or an action, wraps startActivity in try/catch and returns whether
 * a launch was dispatched. When a launch fails, most openers fall back to showSettingsErrorDialog,
 * which offers a help guide page in BdImgActivity built from the ServerConfig "help_domain" host.
 * Some openers try several components in turn and stop at the first that starts. The
 * version-dependent openers read the ROM version from DeviceInfo and pick a screen, a confirmation
 * dialog or a toast. All methods are static and share no state.
 */
package com.soldaren.wallpaper.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.utils.DeviceInfo;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.ui.webview.BdImgActivity;

public class DDLockCommonUtils {

	/**
	 * Shared failure path for the openers. The left button opens the help guide page in
	 * BdImgActivity and then dismisses the dialog, and the right button only closes it.
	 */
	private static void showSettingsErrorDialog(final Context context) {
		DDAlertDialog.Builder builder = new DDAlertDialog.Builder(context);
		builder.setTitle("哎呀，出错了，建议您手动设置")
				.setLeftButton("查看设置教程", new DDAlertDialog.OnClickListener() {
					@Override
					public void onClick(DDAlertDialog dialog) {
						// The host comes from the server config, with a default passed to
						// ConvertUtils; openTutorial builds the same URL.
						String host = ConvertUtils.convertToString(ServerConfig.getInstance().getConfig("help_domain"), "");
						String realurl = "http://" + host + "/wpshare/guide.php?brand=";
						// A failed launch is only logged, and the dialog is dismissed either way.
						try {
							Intent intent = new Intent(context, BdImgActivity.class);
							intent.putExtra("url", realurl);
							context.startActivity(intent);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						dialog.dismiss();
					}
				})
				.setRightButton("取消", null)
				.show();
	}

	/**
	 * Returns true only when DeviceInfo detects its vendor ROM and the version is 6 or higher, or
	 * when the version can't be parsed. For example "5" gives false and "8" gives true, and any
	 * other ROM gives false.
	 */
	public static boolean isFloatingWndNecessary(Context cxt) {
		if (DeviceInfo.isMIUI(cxt)) {
			try {
				// Integer.valueOf throws on a null or non-numeric version string, and the catch
				// turns that into true.
				int version = Integer.valueOf(DeviceInfo.getMIUIVersion(cxt));
				if (version < 6) {
					return false;
				}
			} catch (Exception e) {
				return true;
			}
			return true;
		}

		return false;
	}

	/**
	 * 打开开发者设置
	 *
	 * @return 是否打开成功
	 */
	public static boolean openDeveloperOptions(Context context) {
		// Targets the settings app's developer options activity by explicit class; if it can't be
		// started, the error dialog is shown and false is returned.
		try {
			Intent intent = new Intent();
			intent.setClassName("com.android.settings", "com.android.settings.Settings$DevelopmentSettingsActivity");
			context.startActivity(intent);
		} catch (Exception e) {
			showSettingsErrorDialog(context);
			return false;
		}
		return true;
	}


	/**
	 * 打开flyme应用详情
	 */
	public static boolean openFlymeAppDetails(Context context) {
		try {
			Intent intent = new Intent();
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			// The package in the data URI is the fixed name given here, not the package name read
			// from the Context.
			intent.setData(Uri.fromParts("package",
					"com.soldaren.wallpaper", null));
			intent.addFlags(4096);
			context.startActivity(intent);
		} catch (Exception e) {
			showSettingsErrorDialog(context);
			return false;
		}
		return true;
	}

	/**
	 * 打开华为自启动设置
	 */
	public static boolean openHuaweiAutoStartManagement(Context context) {
		// ret starts true so that a successful first launch skips the fallback. Only a failed
		// first attempt tries the second component, and only when both fail is the error dialog
		// shown.
		boolean ret = true;
		try {
			Intent intent = new Intent();
			intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		if (!ret) {
			try {
				Intent intent = new Intent();
				intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
				context.startActivity(intent);
				ret = true;
			} catch (Exception e) {
				showSettingsErrorDialog(context);
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * 打开华为悬浮窗管理
	 */
	public static boolean openHuaweiFloatingWindow(Context context) {
		// Returns true as soon as startActivity returns; any exception, including a missing
		// activity, is logged, shows the error dialog and returns false.
		try {
			Intent intent = new Intent();
			intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			showSettingsErrorDialog(context);
			return false;
		}
	}

	/**
	 * 打开华为通知管理
	 */
	public static boolean openHuaweiNotifManagement(Context context) {
		try {
			Intent intent = new Intent();
			intent.setClassName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			showSettingsErrorDialog(context);
			return false;
		}
	}



	/**
	 * 打开MIUI自启动管理界面
	 */
	public static boolean openMIUIAutoStartManagement(Context context) {
		try {
			// The action travels with the intent, but the explicit class name set next decides
			// which activity starts.
			Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
			intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			showSettingsErrorDialog(context);
			return false;
		}
	}



	/**
	 * oppo手机自启动设置
	 */
	public static boolean openOppoAutoStart(Context context) {

		// Tries four security-center components in order and stops at the first that starts. Only
		// the first failure is logged, and if all four fail the tutorial page opens instead of the
		// error dialog and false is returned.
		boolean ret = false;

		try {
			Intent intent = new Intent();
			intent.setClassName("com.color.safecenter", "com.color.safecenter.permission.PermissionTopActivity");
			context.startActivity(intent);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}

		if (!ret) {
			try {
				Intent intent = new Intent();
				intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.PermissionTopActivity");
				context.startActivity(intent);
				ret  = true;
			} catch (Exception e) {
				ret = false;
			}
		}

		if (!ret) {
			try {
				Intent intent = new Intent();
				intent.setClassName("com.color.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
				context.startActivity(intent);
				ret  = true;
			} catch (Exception e) {
				ret = false;
			}
		}

		if (!ret) {
			try {
				Intent intent = new Intent();
				intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
				context.startActivity(intent);
				ret = true;
			} catch (Exception e) {

			}
		}

		if (!ret) {
			openTutorial(context, "autostart");
		}

		return ret;
	}


	/**
	 * oppo手机悬浮窗管理
	 */
	public static boolean openOppoFloatingWindowManagement(Context context) {
		try {
			Intent intent = new Intent();
			intent.setClassName("color.color.safecenter", "com.color.safecenter.permission.floatwindow.FloatWindowListActivity");
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			showSettingsErrorDialog(context);
			return false;
		}
		return true;
	}

	/**
	 * Returns instructions that match the screen that actually opened: the power-consumption
	 * message with the app name filled in, or the application-settings message. If both launches
	 * fail, the error dialog is shown and null is returned, so callers must handle null.
	 */
	public static String openSystemAppsList(Context context) {
		// %s is filled with CommonUtils.getAppName() by String.format, and only when the first
		// launch succeeds.
		final String msgTemplate = "点击「其他」\n找到并点击「%s」\n取消「后台冻结」和「检测到异常时自动优化」\n完成后按手机返回键";
		boolean success = false;
		try {

			Intent intent= new Intent();
			//"用电统计"
			intent.setClassName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
			context.startActivity(intent);
			success = true;

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		if (success) {
			return String.format(msgTemplate, CommonUtils.getAppName());
		}

		// Second attempt: the standard application settings list, which is reached only when the
		// first screen could not be started.
		success = false;
		try {

			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
			context.startActivity(intent);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
			showSettingsErrorDialog(context);
		}
		if (success) {
			return "找到「" + CommonUtils.getAppName() + "」\n点击右边的「小锁」\n完成后按手机返回键";
		}

		return null;
	}

	/**
	 * Opens the settings app's screen-lock chooser by explicit component; a failure shows the
	 * error dialog and returns false.
	 */
	public static boolean openSystemLockSettings(Context context) {
		try {
			Intent intent = new Intent("/");
			ComponentName cm;
			cm = new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric");
			intent.setComponent(cm);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			showSettingsErrorDialog(context);
			return false;
		}
		return true;
	}

	/**
	 * 打开设置教程页面
	 * @param context
	 */
	public static void openTutorial(Context context , String tutorialType) {
		// A null context does nothing. Otherwise it builds the same guide URL as the error
		// dialog's left button and starts BdImgActivity with it, and a launch failure is only
		// logged.
		if (context != null) {
			String host = ConvertUtils.convertToString(ServerConfig.getInstance().getConfig("help_domain"), "");
			String realurl = "http://" + host + "/wpshare/guide.php?brand=";
			try {
				Intent intent = new Intent(context, BdImgActivity.class);
				intent.putExtra("url", realurl);
				context.startActivity(intent);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * go to vivo safe center
	 */
	public static boolean openVivoCenter(Context context) {
		// Uses the package manager's launch intent for the security app's package; any exception
		// while resolving or starting it shows the error dialog and returns false.
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			showSettingsErrorDialog(context);
		}
		return false;
	}

	/**
	 * Returns false at once on other ROMs. The parsed version is checked in order: 3 or lower
	 * opens the old editor with the app's uid; 6 and 7 each show a confirmation dialog aimed at a
	 * different editor activity; above 7 shows a toast; 4 and 5 open the editor directly. The
	 * dialog and toast branches return false because any screen opens only later, on the button
	 * press.
	 */
	public static boolean opoenMIUIPermissionEditor(Context context) {
		//开启miui悬浮窗
		if (!DeviceInfo.isMIUI(context)) {
			return false;
		}
		try {
			int version = Integer.valueOf(DeviceInfo.getMIUIVersion(context));
			if (version <= 3) {
				PackageManager pm = context.getPackageManager();
				String pkg = context.getPackageName();
				try {
					// The uid is read from this package's own PackageInfo; a NameNotFoundException
					// shows the error dialog and returns false.
					PackageInfo pi = pm.getPackageInfo(pkg, 0);
					Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
					i.setClassName("com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor");
					i.putExtra("extra_package_uid", pi.applicationInfo.uid);
					context.startActivity(i);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					showSettingsErrorDialog(context);
					return false;
				}
			} else if (version > 5 && version <= 6) {
				AlertDialog.Builder miuiBuilder = new AlertDialog.Builder(context);
				miuiBuilder.setTitle("重要提示")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage("即将跳转到"+ CommonUtils.getAppName() + "权限设置。\n" +
								"跳转后1.请在屏幕上往下滑；2.点击「显示悬浮窗」；3.选择「允许」。" +
								"完成后按手机返回键")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Runs after the method has returned, outside the outer try. Only
								// ActivityNotFoundException falls back to the standard
								// application-details screen for this package.
								try {
									Intent miuiIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
									miuiIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
									miuiIntent.putExtra("extra_pkgname", CommonUtils.getPackageName());
									context.startActivity(miuiIntent);
								} catch (ActivityNotFoundException e1) {
									Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									intent.setData(Uri.fromParts("package", context.getPackageName(), null));
									context.startActivity(intent);
								}
							}
						})
						.show();
				return false;
			} else if (version > 5 && version <= 7) {
				AlertDialog.Builder miuiBuilder = new AlertDialog.Builder(context);
				miuiBuilder.setTitle("重要提示")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage("即将跳转到"+ CommonUtils.getAppName() + "权限设置。\n" +
								"跳转后1.请在屏幕上往下滑；2.点击「显示悬浮窗」；3.选择「允许」。" +
								"完成后按手机返回键")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								try {
									Intent miuiIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
									miuiIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
									miuiIntent.putExtra("extra_pkgname", CommonUtils.getPackageName());
									context.startActivity(miuiIntent);
								} catch (ActivityNotFoundException e1) {
									Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									intent.setData(Uri.fromParts("package", context.getPackageName(), null));
									context.startActivity(intent);
								}
							}
						})
						.show();
				return false;
			} else if (version > 5) {
				ToastUtils.showLong("您的MIUI版本很新，暂未支持。\n请自行打开" +
						CommonUtils.getAppName() + "的悬浮窗权限。");
				return false;
			} else {
				// Only ActivityNotFoundException triggers the fallback. Any other exception, or
				// one thrown by the fallback launch, reaches the outer catch and shows the error
				// dialog.
				try {
					Intent miuiIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
					miuiIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
					miuiIntent.putExtra("extra_pkgname", CommonUtils.getPackageName());
					context.startActivity(miuiIntent);
				} catch (ActivityNotFoundException e) {
					Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.fromParts("package", context.getPackageName(), null));
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			// Also catches a non-numeric version string from Integer.valueOf, so an unparsable
			// version shows the error dialog instead of choosing a branch.
			showSettingsErrorDialog(context);
			return false;
		}
		return true;
	}

}
