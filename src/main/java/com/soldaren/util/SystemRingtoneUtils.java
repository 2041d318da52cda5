/*
 * Wraps a Context to read and change the device's system sounds. It resolves the current default
 * ringtone, notification and alarm URIs through RingtoneManager and turns them into file paths
 * with getPathFromUri. It then matches those paths against MediaStore audio rows listed by
 * getSystemRing to build DDRingtone records, scanning the internal audio table before the external
 * one. Writing a default goes through RingtoneManager and then through static helpers. These
 * helpers copy the URI string into brand-specific Settings.System keys, chosen from Build.BRAND,
 * Build.MANUFACTURER or helper checks. The stored context is the shared state the instance methods
 * use.
 */
package com.soldaren.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import com.soldaren.base.log.DDLog;
import com.soldaren.ringtone.R;
import com.soldaren.tools.os.OsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 与系统音频有关工具类
 *
 */
public class SystemRingtoneUtils {
	/**
	 * Used only as the tag of the debug log calls in getDefRingtoneSetting().
	 */
	private static final String logTag = "RigntoneUtils";
	/**
	 * Set once by the constructor and never null-checked, so a null Context makes later calls
	 * throw NullPointerException.
	 */
	private Context context;
	
	public SystemRingtoneUtils(Context c) {
		context = c;
	}
	public Uri getDefaultRingtoneUri(int type) {
		// Callers in this class treat a null result as "no default set" and skip path matching for
		// it.
		return RingtoneManager.getActualDefaultRingtoneUri(context, type);
	}
	public String getPathFromUri(Uri uri) {
		if (uri == null) {
			return "";
		}

		if (uri.toString().startsWith("file") && uri.toString().length() > 8) {
			return uri.toString().substring(7);
		}

		// Other URIs are resolved by asking their provider for the DATA column of the first row.
		String[] proj = { MediaStore.Audio.Media.DATA };
		ContentResolver cr = context.getContentResolver();
		try {
			Cursor cursor = cr.query(uri, proj, null, null, null);
			// A null cursor, no rows, a missing column or any thrown exception all yield "" rather
			// than null, so callers can call string methods on the result.
			if (cursor == null) {
				return "";
			}
			try {
				if (cursor.moveToFirst()) {
					int column_index = cursor
							.getColumnIndex(MediaStore.Audio.Media.DATA);
					if (column_index != -1)
						return cursor.getString(column_index);
				}
			} finally {
				// The finally block closes the cursor even when reading it throws.
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return "";
	}

	/**
	 * 获取系统铃声或通知的信息
	 * @param type
	 * @return
	 */
	public List<DDRingtone> getSystemRing(int type, boolean bInternal) {
		List<DDRingtone> list = new ArrayList<DDRingtone>();
		Cursor cursor;
		ContentResolver cr = context.getContentResolver();
		String selection = "";
		// The codes match RingtoneManager TYPE_RINGTONE (1), TYPE_NOTIFICATION (2), TYPE_ALARM (4)
		// and TYPE_ALL (7); each selection keeps rows whose flag differs from the bound "0", and 7
		// keeps a row if any of the three flags is set.
		switch (type) {
		case 1:
			selection = MediaStore.Audio.Media.IS_RINGTONE + " != ?";
			break;
		case 2:
			selection = MediaStore.Audio.Media.IS_NOTIFICATION + " != ?";
			break;
		case 4:
			selection = MediaStore.Audio.Media.IS_ALARM + " != ?";
			break;
		case 7:
			selection = MediaStore.Audio.Media.IS_RINGTONE + " != ? or "
					+ MediaStore.Audio.Media.IS_NOTIFICATION + " != ? or "
					+ MediaStore.Audio.Media.IS_ALARM + " != ?";
			break;
		default:
			break;
		}
		
		try {
			// The selection for 7 has three placeholders and so needs three "0" arguments. Rows
			// come back sorted by _ID ascending, which decides which row wins when callers take
			// the first or last match.
			if (type != 7) {
				cursor = cr.query(bInternal?MediaStore.Audio.Media.INTERNAL_CONTENT_URI:MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
							MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION },
							selection, new String[] { "0" },
							MediaStore.Audio.Media._ID + " asc");
			} else {
					cursor = cr.query(bInternal?MediaStore.Audio.Media.INTERNAL_CONTENT_URI:MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
							MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION },
							selection, new String[] { "0", "0", "0" },
							MediaStore.Audio.Media._ID + " asc");
			}
		} catch (Exception e) {
			e.printStackTrace();
			cursor = null;
		}
		// Null means the query failed or gave no cursor; an empty list means it ran but matched
		// nothing, and callers check for both.
		if (cursor == null) {
			return null;
		}

		while (cursor.moveToNext()) {
			DDRingtone r = new DDRingtone();
			// Null DATA and TITLE values become "", so callers can compare path with
			// equalsIgnoreCase without a null check.
			r.path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
			if (r.path == null) {
				r.path = "";
			}
			r.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
			if (r.title == null) {
				r.title = "";
			}
			r.duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
			list.add(r);
		}

		// The cursor is closed only after every row has been copied into the list.
		cursor.close();

		return list;
	}
	
	public List<String> getRingtoneTitleList(int type) {
		List<String> list = new ArrayList<String>();
		// A new RingtoneManager is built per call, and setType must come before getCursor so the
		// cursor lists only that type.
		RingtoneManager manager = new RingtoneManager(context);
		manager.setType(type);
		Cursor cursor = manager.getCursor();
		// An empty cursor leaves the list empty.
		if (cursor.moveToFirst()) {
			do {
				list.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	public List<Ringtone> getRingtoneList(int type) {
		List<Ringtone> list = new ArrayList<Ringtone>();
		RingtoneManager manager = new RingtoneManager(context);
		manager.setType(type);
		Cursor cursor = manager.getCursor();
		int count = cursor.getCount();
		// Each index i is a row of this same manager's cursor, so getRingtone(i) lines up with it;
		// the cursor is closed only after all ringtones are fetched.
		for (int i = 0; i < count; i++) {
				list.add(manager.getRingtone(i));
		}
		cursor.close();

		return list;
	}
	/**
	 * index is a row position in the cursor for this type, as in getRingtoneList.
	 */
	public Ringtone getRingtone(int type, int index) {
		RingtoneManager manager = new RingtoneManager(context);
		manager.setType(type);
		return manager.getRingtone(index);
	}
	
	public String getRingtoneUriPath(int ringtoneType, int index, String defUriPath) {
		RingtoneManager manager = new RingtoneManager(context);
		manager.setType(ringtoneType);
		String uriPath = null;
		// When no URI exists at that index, defUriPath is returned as given, which may be null.
		Uri uri = manager.getRingtoneUri(index);
		if(uri != null) {
			uriPath = uri.toString();
		}
		else {
			uriPath = defUriPath;
		}
		return uriPath;
	}
	
	// 根据保存的uri路径得到铃声
	public Ringtone getRingtoneByUriPath(int type, String uriPath) {
		RingtoneManager manager = new RingtoneManager(context);
		manager.setType(type);
		// uriPath must be non-null, because Uri.parse throws on null; the lookup itself uses the
		// static RingtoneManager.getRingtone.
		Uri uri = Uri.parse(uriPath);
		Ringtone r = null;
		r = RingtoneManager.getRingtone(context, uri);

		return r;
	}
	
	public Ringtone getDefaultRingtone(int type) {
		// A null default URI is passed on to getRingtone as is.
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
		Ringtone r = null;
		r = RingtoneManager.getRingtone(context, uri);

		return r;
	}
	
	public void setDefaultRingtoneUri(int type, Uri uri, String path) {
		// The system default is written first, then the same uri and path go to
		// setManufacturerSmsRing, whose boolean result is not checked.
		RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
		setManufacturerSmsRing(context, uri, path);
	}
	/**
	 * 厂商默认铃声设置
	 */
	public static boolean setManufacturerRingtoneRing(Context c, Uri uri, String path) {
		// The brand checks are independent, and a null uri stores a null value. Any exception from
		// a write returns false, while keys written before it stay changed.
		try {
			// OPPO
			if (Build.BRAND.equalsIgnoreCase("OPPO"))	{
				Settings.System.putString(c.getContentResolver(), "ringtone_sim2", uri != null ? uri.toString() : null);
			}
			// vivo
			if (Build.BRAND.equalsIgnoreCase("vivo"))	{
				Settings.System.putString(c.getContentResolver(), "ringtone_sim2", uri != null ? uri.toString() : null);
			}
			// 华为
			if(Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
				Settings.System.putString(c.getContentResolver(), "ringtone2", uri != null ? uri.toString() : null);
				// This is the only branch of this method that also stores the file path next to
				// the URI.
				Settings.System.putString(c.getContentResolver(), "ringtone2_path", path);
			}
			// 三星系列
			if(Build.BRAND.equalsIgnoreCase("samsung")) {
				Settings.System.putString(c.getContentResolver(), "ringtone_2", uri != null ? uri.toString() : null);
			}
			// TCT
			if(Build.BRAND.equalsIgnoreCase("TCT")) {
				Settings.System.putString(c.getContentResolver(), "ringtone2", uri != null ? uri.toString() : null);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean setManufacturerAlarmRing(Context c, Uri uri, String path) {
        try {
            // OPPO
            if (Build.BRAND.equalsIgnoreCase("OPPO"))	{
                // OsUtil.isColorOsOver11_3() picks which of the two key names receives the URI.
                Settings.System.putString(c.getContentResolver(),
                        OsUtil.isColorOsOver11_3() ? "oplus_customize_default_alarm" : "oppo_default_alarm", uri != null ? uri.toString() : null);
            }
            // vivo
            if (Build.BRAND.equalsIgnoreCase("vivo"))	{
                Settings.System.putString(c.getContentResolver(), "bbk_alarm_alert", uri != null ? uri.toString() : null);
            }
            return true;
        } catch (Exception e) {
            // Failure returns false without printing the stack trace, unlike
            // setManufacturerRingtoneRing.
            return false;
        }
    }
	
	/**
	 * 厂商默认信息铃声设置
	 */
	public static boolean setManufacturerSmsRing(Context c, Uri uri, String path) {
        try {
            // vivo
            if (Build.BRAND.equalsIgnoreCase("vivo")) {
                // The primary and second-SIM keys receive the same value.
                Settings.System.putString(c.getContentResolver(), "message_sound", uri != null ? uri.toString() : null);
                Settings.System.putString(c.getContentResolver(), "message_sound_sim2", uri != null ? uri.toString() : null);
            }
            // OPPO
            if (Build.BRAND.equalsIgnoreCase("OPPO"))	{
                Settings.System.putString(c.getContentResolver(),
                        OsUtil.isColorOsOver11_3() ? "oplus_customize_sms_notification_sound" : "oppo_sms_notification_sound", uri != null ? uri.toString() : null);
                Settings.System.putString(c.getContentResolver(), "notification_sim2", uri != null ? uri.toString() : null);
            }
            // 小米
            if (Build.BRAND.equalsIgnoreCase("Xiaomi"))	{
                Settings.System.putString(c.getContentResolver(), "sms_received_sound", uri != null ? uri.toString() : null);
            }
            // 魅族
            if (CommonUtils.isFlyme()) {
                Settings.System.putString(c.getContentResolver(), "mms_sound", uri != null ? uri.toString() : null);
                Settings.System.putString(c.getContentResolver(), "mms_sound_file_path", path);
            }
            // 三星系列
            if(Build.BRAND.equalsIgnoreCase("samsung")) {
                Settings.System.putString(c.getContentResolver(), "notification_sound_2", uri != null ? uri.toString() : null);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
	
	/**
	 * Non-static inner class, so code outside an instance method must create one with outer.new
	 * DDRingtone(). An empty path marks a placeholder not backed by a file.
	 */
	public class DDRingtone {
		public String path;
		public String title;
		public int duration;
		
		public DDRingtone() {
		}
		
		public DDRingtone(String _str, String _title, int _duration) {
			path = _str;
			title = _title;
			duration = _duration;
		}
	}
	
	/**
	 * The constructor leaves all three fields null, and getDefRingtoneSetting() replaces each null
	 * before returning.
	 */
	public class DDRingtoneSetting {
		public DDRingtone defRingtone;
		public DDRingtone defNotification;
		public DDRingtone defAlarm;
		
		public DDRingtoneSetting() {
			defRingtone = null;
			defNotification = null;
			defAlarm = null;
		}
	}
	
	public DDRingtone getDefRingtoneSetting(int type) {
		// A null uri leaves ringPath "", and both loops require uri to be non-null, so a missing
		// default goes straight to the placeholder.
		Uri uri = getDefaultRingtoneUri(type);
		String ringPath = "";
		
		if(uri == null) {
			ringPath = "";
		}
		else {
			ringPath = getPathFromUri(uri);
		}
		
		// The internal table is searched first, and the first case-insensitive match, the lowest
		// _ID, is returned at once.
		List<DDRingtone> list = getSystemRing(type, true);
		if(list != null) {
			for(DDRingtone ring : list) {
				if(uri != null) {
					if(ring.path.equalsIgnoreCase(ringPath)) {
						return ring;
					}
				}
			}
		}
		
		list = getSystemRing(type, false);
		if(list != null) {
			for(DDRingtone ring : list) {
				if(uri != null) {
					if(ring.path.equalsIgnoreCase(ringPath)) {
						return ring;
					}
				}
			}
		}
		
		// The fallback has an empty path and zero duration. Types other than the three listed,
		// such as 7, keep ringName "".
		String ringName = "";
		switch(type) {
		case RingtoneManager.TYPE_RINGTONE:
			ringName = context.getResources().getString(R.string.unknown_ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			ringName = context.getResources().getString(R.string.unknown_notification);
			break;
		case RingtoneManager.TYPE_ALARM:
			ringName = context.getResources().getString(R.string.unknown_alarm);
			break;
		}
		DDRingtone result = new DDRingtone("", ringName, 0);
		return result;
	}
	
	/**
	 * 返回当前设置的系统默认铃声，信息，闹铃
	 * @return
	 */
	public DDRingtoneSetting getDefRingtoneSetting() {
		DDRingtoneSetting dds = new DDRingtoneSetting();
		Uri uri1 = getDefaultRingtoneUri(RingtoneManager.TYPE_RINGTONE);
		Uri uri2 = getDefaultRingtoneUri(RingtoneManager.TYPE_NOTIFICATION);
		Uri uri3 = getDefaultRingtoneUri(RingtoneManager.TYPE_ALARM);
		String ring1 = "", ring2 = "", ring3 = "";
		
		if(uri1 == null) {
			ring1 = "";
		}
		else {
			ring1 = getPathFromUri(uri1);
		}
		if(uri2 == null) {
			ring2 = "";
		}
		else {
			ring2 = getPathFromUri(uri2);
		}
		if(uri3 == null) {
			ring3 = "";
		}
		else {
			ring3 = getPathFromUri(uri3);
		}
		DDLog.d(logTag, "def Ringtone: " + ring1);
		DDLog.d(logTag, "def notification: " + ring2);
		DDLog.d(logTag, "def alarm: " + ring3);
		
		// Unlike the single-type version, each match overwrites the field. The last match wins: an
		// external row beats an internal one, and within a list the highest _ID wins.
		List<DDRingtone> list = getSystemRing(RingtoneManager.TYPE_ALL, true);
		if(list != null) {
			for(DDRingtone ring : list) {
				if(uri1 != null) {
					if(ring.path.equalsIgnoreCase(ring1)) {
						dds.defRingtone = ring;
					}
				}
				if(uri2 != null) {
					if(ring.path.equalsIgnoreCase(ring2)) {
						dds.defNotification = ring;
					}
				}
				if(uri3 != null) {
					if(ring.path.equalsIgnoreCase(ring3)) {
						dds.defAlarm = ring;
					}
				}
			}
		}
		
		// Each external path is logged before it is compared.
		list = getSystemRing(RingtoneManager.TYPE_ALL, false);
		if(list != null) {
			for(DDRingtone ring : list) {
				DDLog.d(logTag, "ring path:" + ring.path);
				if(uri1 != null) {
					if(ring.path.equalsIgnoreCase(ring1)) {
						dds.defRingtone = ring;
					}
				}
				if(uri2 != null) {
					if(ring.path.equalsIgnoreCase(ring2)) {
						dds.defNotification = ring;
					}
				}
				if(uri3 != null) {
					if(ring.path.equalsIgnoreCase(ring3)) {
						dds.defAlarm = ring;
					}
				}
			}
		}
		
		// These fallbacks ensure none of the three fields is null on return.
		if(dds.defAlarm == null) {
			dds.defAlarm = new DDRingtone("", context.getResources().getString(R.string.unknown_alarm), 0);
		}
		if(dds.defNotification == null) {
			dds.defNotification = new DDRingtone("", context.getResources().getString(R.string.unknown_notification), 0);
		}
		if(dds.defRingtone == null) {
			dds.defRingtone = new DDRingtone("", context.getResources().getString(R.string.unknown_ringtone), 0);
		}
		
		return dds;
	}
}
