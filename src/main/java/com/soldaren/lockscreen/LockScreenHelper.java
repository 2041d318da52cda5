/*
 * Static entry points for the lock screen: picking the view for the chosen wallpaper, loading and
 * caching the lock-screen font, asking whether the keyguard is secure, and enabling the lock
 * screen with a display type and a path. Settings live in the LockScreenParamsData singleton,
 * which setLockScreen writes and getDisplayView and isLockScreenEnabled read.
 */
package com.soldaren.lockscreen;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.IntDef;

import com.soldaren.common.utils.FileUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LockScreenHelper {
	public static final int DISPLAY_TYPE_IMAGE = 0;
	public static final int DISPLAY_TYPE_VIDEO = 1;

	/**
	 * Lint limits the setLockScreen displayType argument to the two constants; with SOURCE
	 * retention the annotation is not kept in the compiled class.
	 */
	@IntDef({DISPLAY_TYPE_IMAGE,DISPLAY_TYPE_VIDEO})
	@Retention(RetentionPolicy.SOURCE)
	@interface DisplayTypeMarker{}

	/**
	 * Returns null for any stored type other than the two constants, so callers must handle null.
	 */
	public static BaseDisplayView getDisplayView(Context context){
		int displayType = LockScreenParamsData.getInstance().getDisplayType();
		if (displayType == DISPLAY_TYPE_IMAGE){
			return new ImageDisplayView(context);
		} else if (displayType == DISPLAY_TYPE_VIDEO){
			return new VideoDisplayView(context);
		}

		return null;
	}

	/**
	 * Cached after the first successful load. A failed load leaves it null, so the next call with
	 * a context tries again.
	 */
	private static Typeface lockScreenFont;

	/**
	 * Returns the cached font even for a null context, so a null result means no font has loaded
	 * yet.
	 */
	public static Typeface getLockScreenFont(Context context) {
		if (context != null) {
			if (lockScreenFont == null) {
				try {
					lockScreenFont = Typeface.createFromAsset(context.getAssets(),
							"fonts/lock_screen.ttf");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return lockScreenFont;
	}


	@SuppressLint("ObsoleteSdkInt")
	public static boolean isKeyguardSecure(Context context) {
		try {
			// isKeyguardSecure exists from API 16. Below that level, or on any exception, the
			// method answers false.
			if (Build.VERSION.SDK_INT >= 16) {
				KeyguardManager manager = ((KeyguardManager) context.
						getSystemService(Context.KEYGUARD_SERVICE));
				if (manager != null) {
					return manager.isKeyguardSecure();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isLockScreenEnabled(){
		return LockScreenParamsData.getInstance().isEnable();
	}

	public static void setLockScreen(@DisplayTypeMarker int displayType, String path){
		// Does nothing when no file exists at path, so earlier settings stay in place. On success
		// it sets enable, then path, then display type.
		if (FileUtils.fileExists(path)){
			LockScreenParamsData.getInstance().setEnable(true);
			LockScreenParamsData.getInstance().setPath(path);
			LockScreenParamsData.getInstance().setDisplayType(displayType);
		}
	}

	public static void startLockScreenActivity(Context context, boolean preview){
		LockScreenActivity.start(context, preview);
	}
}
