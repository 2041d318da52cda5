/*
 * Groups static helpers for the permission-compat code: display size, a private storage directory,
 * building JsonReader or PermissionListBean objects from files and assets, status bar height,
 * foreground and network checks, and AppOps checks made through reflection. The JSON loaders read
 * their whole source into memory before building a reader, so the returned JsonReader does not
 * depend on a file still being open. The loaders and the AppOps checks catch failures and return
 * null, an empty string or false instead of throwing.
 */
package com.soldaren.core.permissioncompat.utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.JsonReader;
import android.view.Display;
import android.view.WindowManager;

import com.linna.accessibility.utils.TxtEncryptUtil;
import com.soldaren.core.permissioncompat.StreamUtil;
import com.soldaren.core.permissioncompat.auto.model.PermissionListBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class CommonUtil {
    private CommonUtil() {
    }

    /**
     * Returns the shorter side of the real display, so the value does not change with rotation: a
     * 1080×2340 screen gives 1080 in portrait and in landscape.
     */
    public static int getScreenWidth(@NonNull Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        int dm0 = dm.widthPixels;
        int dm1 = dm.heightPixels;
        return dm0 < dm1 ? dm0 : dm1;
    }

    /**
     * Returns the longer side; the same 1080×2340 screen gives 2340 in either orientation.
     */
    public static int getScreenHeight(@NonNull Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        int dm0 = dm.widthPixels;
        int dm1 = dm.heightPixels;
        return dm0 >= dm1 ? dm0 : dm1;
    }

    @NonNull
    public static DisplayMetrics getDisplayMetrics(@NonNull Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        // From API 17, getRealMetrics reports the full display including system decoration areas;
        // older releases only offer getMetrics, which can leave those areas out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }
        return dm;
    }

    public static String getPermissionCompatRootPath(@NonNull Context context) {
        // getDir creates the private directory if it does not exist yet, so the returned path can
        // be used right away.
        File path = context.getDir("permission_compat", Context.MODE_PRIVATE);
        return path.getAbsolutePath();
    }

    /**
     * Reads the stream to its end in 2048-byte reads, so a 5000-byte stream might arrive as 2048,
     * 2048 and 904 bytes, then decodes it with the platform default charset. The stream is closed
     * here in every case, and a read error leaves the result as the empty string.
     */
    static String readStreamToString(InputStream inputStream) {
        String ret = "";
        try {
            byte[] b = new byte[2048];
            int readSize;
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            while ((readSize = inputStream.read(b)) != -1) {
                byte[] sub = Arrays.copyOf(b, readSize);
                result.write(sub, 0, sub.length);
            }
            ret = result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Returns null when path/name does not exist or when opening or decoding throws. The content
     * is loaded through StreamUtil.inputStreamToStringDecode and re-encoded with the default
     * charset, so closing the file below does not affect the returned reader.
     */
    public static JsonReader getJsonReaderFromPath(String path, String name) {
        JsonReader jsonReader = null;
        FileInputStream fis = null;
        ByteArrayInputStream bis = null;

        try {
            File file = new File(path, name);
            if (!file.exists()) {
                return jsonReader;
            }

            fis = new FileInputStream(file);
            String result = StreamUtil.inputStreamToStringDecode(fis);
            bis = new ByteArrayInputStream(result.getBytes());
            InputStreamReader isReader = new InputStreamReader(bis);
            jsonReader = new JsonReader(isReader);
        } catch (Exception e) {
            e.printStackTrace();
            jsonReader = null;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // Closing a ByteArrayInputStream has no effect, so the reader built on bis can
                // still be read after this.
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return jsonReader;
    }

    /**
     * The asset bytes go through TxtEncryptUtil.decrypt only when TxtEncryptUtil.isEncrypt accepts
     * them; either way the reader wraps an in-memory copy, and a missing asset or a decoding error
     * gives null.
     */
    public static JsonReader getJsonReaderFromAssets(Context ctx, String name) {
        AssetManager am = ctx.getResources().getAssets();
        JsonReader jr = null;
        InputStream iss = null;
        InputStream isEncrypt = null;
        try {
            iss = am.open(name);
            // readStreamToString closes the asset stream, so the JSON is read from the bytes already loaded
            String result = readStreamToString(iss);
            byte[] data = result.getBytes();

            if (TxtEncryptUtil.isEncrypt(data)) {
                byte[] decryptData = TxtEncryptUtil.decrypt(data);
                isEncrypt = new ByteArrayInputStream(decryptData);
                InputStreamReader isReader = new InputStreamReader(isEncrypt);
                jr = new JsonReader(isReader);
            } else {
                InputStreamReader isReader = new InputStreamReader(new ByteArrayInputStream(data));
                jr = new JsonReader(isReader);
            }
        } catch (Exception e) {
            e.printStackTrace();
            jr = null;
        } finally {
            if (iss != null) {
                try {
                    iss.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (isEncrypt != null) {
                try {
                    isEncrypt.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jr;
    }


    /**
     * The asset path comes from the vendor number: vendor 3 opens "soldaren/3.db". Returns
     * null when the asset is missing or cannot be parsed.
     */
    public static PermissionListBean loadPermissionListBeanFromAssets(@NonNull Context ctx, int vendor) {
        AssetManager am = ctx.getResources().getAssets();
        InputStream iss = null;
        PermissionListBean bean = null;
        try {
            iss = am.open("soldaren/" + vendor + ".db");
            // Parse errors from StreamUtil.getPermissionListBeanFromStream are caught below and
            // give null, and the asset stream is closed in either case.
            bean = StreamUtil.getPermissionListBeanFromStream(iss);
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        } finally {
            if (iss != null) {
                try {
                    iss.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bean;
    }

    public static int getStatusBarHeight(@NonNull Context ctx) {
        // 获取status_bar_height资源的ID
        int result = 0;
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so a platform without this dimension yields
        // 0; getDimensionPixelSize converts it to whole pixels for the current density.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            result = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * 判断应用是否在前台运行
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        // The app's default process name is the one compared, so only that process counts; another
        // process of the same app in the foreground does not make this true.
        String packageName = context.getApplicationInfo().processName;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Only the mobile and Wi-Fi network types are checked, in that order, and the method returns
     * true as soon as one reports CONNECTED. Each lookup has its own try, so an exception on the
     * mobile query still lets the Wi-Fi query run.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return false;
        }
        try {
            NetworkInfo info1 = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info1 != null && info1.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            NetworkInfo info2 = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info2 != null && info2.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean checkPermissionWithOps(Context ctx, String permissionStr) {
        boolean ret = false;
        try {
            Context context = ctx;
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            Field opPostNomiation = AppOpsManager.class.getField(permissionStr);
            opPostNomiation.setAccessible(true);

            // The field is static, so the object passed to getInt does not affect the value read.
            int postNomationValue = opPostNomiation.getInt(AppOpsManager.class);

            int status = (Integer) checkOp.invoke(appOps, postNomationValue, android.os.Process.myUid(), context.getPackageName());

            ret = status == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean checkFloatWindowPermissionWithOps(Context context) {
        boolean result = false;
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null) {
                return false;
            }

            Method method = appOpsManager.getClass().getMethod("checkOp", int.class, int.class, String.class);

            int op = 24;

            int status = (Integer) method.invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName());

            result = status == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {

        }
        return result;
    }
}
