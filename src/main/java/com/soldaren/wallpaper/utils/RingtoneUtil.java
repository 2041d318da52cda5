package com.soldaren.wallpaper.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.core.ringtone.RingtoneTask;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EStorageDir;

import java.io.File;
import java.util.List;

/**
 * 来电秀铃声：把从视频中提取的音频设为系统铃声或联系人铃声
 */
public class RingtoneUtil {
    private static final String TAG = "RingtoneUtil";

    /**
     * 视频 dataId 对应的铃声文件
     */
    public static String getRingtoneStoragePath(int dataId) {
        return DirManager.getInstance().getStorageDir(EStorageDir.RINGTONE) + "callshow_" + dataId + ".m4a";
    }

    /**
     * @param type RingtoneManager 的铃声类型
     * @param slot 0：双卡，1：卡1，2：卡2
     */
    public static boolean setRingtone(Context context, int dataId, int type, int slot) {
        Uri uri = getRingtoneUri(context, dataId);
        if (uri == null) {
            return false;
        }
        try {
            if (slot != 2) {
                RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
            }
            if (slot == 2 || slot == 0) {
                // 双卡机型卡2的铃声
                Settings.System.putString(context.getContentResolver(), "ringtone2", uri.toString());
            }
            return true;
        } catch (Exception e) {
            DDLog.e(TAG, "setRingtone: " + e.getMessage());
            return false;
        }
    }

    /**
     * 在后台把铃声设为这些联系人的专属铃声，返回已开始的任务（可取消），铃声文件不存在时为 null
     */
    public static RingtoneTask setContactsRingtone(Context context, int dataId, List<String> contactIds, int slot) {
        Uri uri = getRingtoneUri(context, dataId);
        if (uri == null) {
            return null;
        }
        RingtoneTask task = new RingtoneTask(context, uri, contactIds);
        task.execute();
        return task;
    }

    /**
     * 铃声文件登记到媒体库后的 uri；媒体库不可用时用文件 uri
     */
    private static Uri getRingtoneUri(Context context, int dataId) {
        String path = getRingtoneStoragePath(dataId);
        if (!FileUtils.fileExists(path)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = resolver.query(contentUri, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(contentUri, cursor.getString(0));
            }
        } catch (Exception e) {
            DDLog.e(TAG, "query ringtone: " + e.getMessage());
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.TITLE, "来电秀铃声" + dataId);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp4");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        try {
            Uri uri = resolver.insert(contentUri, values);
            if (uri != null) {
                return uri;
            }
        } catch (Exception e) {
            DDLog.e(TAG, "insert ringtone: " + e.getMessage());
        }
        return Uri.fromFile(new File(path));
    }
}
