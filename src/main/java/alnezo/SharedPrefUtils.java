package alnezo;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * @Classname: SharedPrefUtils
 */
public class SharedPrefUtils {
	private static final Boolean DEBUG = false;
	/**
	 * DEBUG is a constant false, so none of the Log.e calls in this class ever run.
	 */
	private static final String TAG = (DEBUG ? "SharedPrefUtils" : SharedPrefUtils.class.getSimpleName());

	/**
	 * When set, this provider takes precedence over the SdkContext-based lookup for both the
	 * default and named files.
	 */
	private static SharedPrefsProvider provider;

	public static void setProvider(SharedPrefsProvider p) {
		provider = p;
	}


	/**
	 * (Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;
	 * Gets a string value from the default SharedPreferences,
	 * returning the provided default if the key is not found.
	 * Logs exceptions when debugging is enabled.
	 */
	public static String getString(String key, String def) {
		// Any exception, or preferences being unavailable, yields def instead of propagating.
		String ret = def;
		try {
			if (getPreferences() != null) {
				ret = getPreferences().getString(key, def);
			}
		} catch (Exception e) {
			if (DEBUG) {
				Log.e(TAG, "", e);
			}
		}
		return ret;
	}


	/**
	 * ()Landroid/content/SharedPreferences;
	 */
	public static SharedPreferences getPreferences() {
		try {
			if (provider != null) {
				return provider.getPreferences(null);
			} else {
				String s = SdkContext.context.getPackageName() + "_preferences";
				return SdkContext.context
						.getSharedPreferences(
								s, 0);
			}
		} catch (Exception exception) {
			if (DEBUG)
				Log.e(TAG, "", exception);
		}
		return null;
	}

	/**
	 * (Ljava/lang/String;J)J
	 * Gets a long value from the default SharedPreferences,
	 * returning the provided default if the key is not found.
	 * Logs exceptions when debugging is enabled.
	 */
	public static long getLong(String key, long def) {
		// On exception or missing preferences, def is returned unchanged.
		long ret = def;
		try {
			if (getPreferences() != null) {
				ret = getPreferences().getLong(key, def);
			}
		} catch (Exception e) {
			if (DEBUG) {
				Log.e(TAG, "", e);
			}
		}
		return ret;
	}

	
	/**
	 * (Ljava/lang/String;)Landroid/content/SharedPreferences;
	 */
	public static SharedPreferences getPreferences(String name) {
		try {
			if (provider != null) {
				return provider.getPreferences(name);
			} else {
				return SdkContext.context
						.getSharedPreferences(name, 0);
			}
		} catch (Exception exception) {
			if (DEBUG)
				Log.e(TAG, "", exception);
		}
		return null;
	}
	
	
	/**
	 * (Ljava/lang/String;Ljava/lang/String;)V
	 * Stores a string value with the given key in the default
	 * SharedPreferences, then commits it so the write is flushed
	 * synchronously. Logs exceptions when debugging is enabled.
	 */
	public static void putString(String key, String value) {
		try {
			if (getPreferences() != null
					&& getPreferences().edit() != null) {
				getPreferences().edit().putString(key, value).commit();
			}
		} catch (Exception e) {
			if (DEBUG) {
				Log.e(TAG, "", e);
			}
		}
	}
	
	
	/**
	 * (Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V
	 * Stores a string value with the given key inside a *named*
	 * SharedPreferences file (looked up via getPreferences(name)), and
	 * commits the edit so the value is written synchronously. Logs any
	 * exception when debugging is enabled.
	 */
	public static void putStringIn(String key, String value, String prefsName) {
		try {
			if (getPreferences(prefsName) != null
					&& getPreferences(prefsName).edit() != null) {
				getPreferences(prefsName).edit().putString(key, value)
						.commit();
			}
		} catch (Exception e) {
			if (DEBUG) {
				Log.e(TAG, "", e);
			}
		}
	}

	
	
	/**
	 * (Ljava/lang/String;J)V
	 * Stores a long value with the given key in the default
	 * SharedPreferences, then commits it so the write is flushed
	 * synchronously. Logs exceptions when debugging is enabled.
	 */
	public static void putLong(String key, long value) {
		try {
			if (getPreferences() != null
					&& getPreferences().edit() != null) {
				getPreferences().edit().putLong(key, value).commit();
			}
		} catch (Exception e) {
			if (DEBUG) {
				Log.e(TAG, "", e);
			}
		}
	}
	
}
