/*
 * Keeps copies of bundled asset files in the app's private files area and picks the newest
 * versioned resource among the assets and two directories. A copy counts as fresh by comparing the
 * value FileAttrs gives for the private file with the one it gives for the asset. copyAsset with
 * updateAttrs writes the asset's stamp for the copy through StreamUtils, so a later isFileUpToDate
 * check passes. Versioned names have the form prefix-N.suffix and are read by parseVersion;
 * selectLatestResource ties the finders, pickLatestVersion and the copy helpers together. I/O
 * errors are swallowed and come back as false, null or an empty string.
 */
package alnezo;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetFileHelper {
    private static final String TAG = "hf";

    /**
     * Returns true only when the private file exists and its stored time is not older than the
     * asset's.
     */
    public static boolean isFileUpToDate(Context ctx, String filePath, boolean useAppContext) {
        // When useAppContext is true the passed context is used as is, otherwise its application
        // context; the asset time is always read through ctx.
        Context c = useAppContext ? ctx : ctx.getApplicationContext();
        File f = c.getFileStreamPath(filePath);
        // A missing private file counts as stale, which makes copyAssetIfMissing copy it.
        if (f == null || !f.exists()) {
            return false;
        }
        long fileTime = FileAttrs.getFileTime(c, filePath);
        long assetTime = FileAttrs.getAssetTime(ctx, filePath);
        // Equal values count as up to date, so a copy stamped with the asset's own value passes.
        return assetTime <= fileTime;
    }

    /**
     * The caller owns the returned stream and must close it; null means neither source could be
     * opened.
     */
    public static InputStream openFileOrAsset(Context ctx, String filePath, boolean useAppContext) {
        InputStream is = null;
        Context c = useAppContext ? ctx : ctx.getApplicationContext();

        long fileTime = FileAttrs.getFileTime(c, filePath);
        long assetTime = FileAttrs.getAssetTime(ctx, filePath);

        if (fileTime >= assetTime) {
            try {
                is = c.openFileInput(filePath);
            } catch (Exception e) {
            }
        }

        // Reached with a null stream both when the private copy is older and when openFileInput
        // threw, so the asset is the fallback in either case.
        if (is == null) {
            try {
                is = ctx.getAssets().open(filePath);
            } catch (Exception e) {
            }
        }

        return is;
    }

    /**
     * (Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;
     */
    private static String pickLatestVersion(String a, String b, String c) {
        // Returns the name with the highest parsed version. On a tie between a and b, b wins,
        // while c must be strictly higher. Example: versions 3, 3, 3 give b; 2, -1, 5 give c; 1,
        // -1, -1 give a. Empty names parse to -1, so they lose to any name with a version of 0 or
        // more.
        int va = parseVersion(a);
        int vb = parseVersion(b);
        int vc = parseVersion(c);

        String result = a;
        int max = va;
        if (max <= vb) {
            max = vb;
            result = b;
        }
        if (vc > max) {
            result = c;
        }
        return result;
    }

    /**
     * (Landroid/content/Context;Ljava/lang/String;Z)V
     */
    public static void copyAssetIfMissing(Context ctx, String filePath, boolean force) {
        // force is passed as useAppContext to both the check and the copy. The copy always
        // rewrites the stamp, so the next check sees the file as current.
        if (!isFileUpToDate(ctx, filePath, force)) {
            copyAsset(ctx, filePath, true, force);
        }
    }

    /**
     * (Ljava/io/File;Ljava/io/File;)Z
     */
    public static boolean copyFile(File src, File dst) {
        // Returns false for a null dst or any IOException, and true once StreamUtils.copy returns.
        FileInputStream fis = null;
        FileOutputStream fos = null;
        boolean ok = false;
        if (dst != null) {
            try {
                fis = new FileInputStream(src);
                fos = new FileOutputStream(dst);
                StreamUtils.copy(fis, fos);
                ok = true;
            } catch (IOException e) {
            } finally {
                // Closing in finally releases both streams on success and on failure alike.
                CloseUtils.closeQuietly(fis);
                CloseUtils.closeQuietly(fos);
            }
        }
        return ok;
    }

    /**
     * (Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V
     */
    public static void deleteOldVersions(String dirPath, String prefix, String exclude) {
        // Deletes each regular file in dirPath whose name starts with prefix, except the one named
        // exactly exclude. Subdirectories are left alone and failed deletes are ignored.
        File dir = new File(dirPath);
        for (File f : dir.listFiles()) {
            if (f.isFile() && f.exists()) {
                String name = f.getName();
                if (name.startsWith(prefix) && !name.equals(exclude)) {
                    f.delete();
                }
            }
        }
    }

    /**
     * (Landroid/content/Context;Ljava/lang/String;)Z
     */
    public static boolean deleteFile(Context ctx, String name) {
        // An already absent file counts as deleted, so callers get true in both cases; otherwise
        // the result of File.delete is returned.
        File f = ctx.getFileStreamPath(name);
        if (f == null || !f.exists()) {
            return true;
        }
        return f.delete();
    }

    /**
     * (Landroid/content/Context;Ljava/lang/String;ZZ)Z
     */
    public static boolean copyAsset(Context ctx, String assetName, boolean updateAttrs, boolean useAppContext) {
        // Copies the asset into a private file of the same name, overwriting any earlier copy. Any
        // IOException, including a missing asset, gives false.
        InputStream is = null;
        FileOutputStream fos = null;
        boolean ok = false;
        try {
            is = ctx.getAssets().open(assetName);
            // This is the same context choice as isFileUpToDate, so the copy lands where that
            // check looks.
            Context c = useAppContext ? ctx : ctx.getApplicationContext();
            fos = new FileOutputStream(c.getFileStreamPath(assetName));
            StreamUtils.copy(is, fos);
            if (updateAttrs) {
                // The asset's stamp is read through ctx and written for the copy's context, which
                // is what isFileUpToDate later compares.
                StreamUtils.writeStamp(c, assetName, StreamUtils.readStamp(ctx, assetName));
            }
            ok = true;
        } catch (IOException e) {
        } finally {
            CloseUtils.closeQuietly(is);
            CloseUtils.closeQuietly(fos);
        }
        return ok;
    }

    /**
     * (Landroid/content/Context;Ljava/lang/String;Ljava/io/File;Z)Z
     */
    public static boolean copyAssetTo(Context ctx, String assetName, File dst, boolean updateAttrs) {
        // Works like copyAsset but writes to any file. When a stamp is requested, it always goes
        // to the application context under the asset name, not under dst's name.
        InputStream is = null;
        FileOutputStream fos = null;
        boolean ok = false;
        try {
            is = ctx.getAssets().open(assetName);
            fos = new FileOutputStream(dst);
            StreamUtils.copy(is, fos);
            if (updateAttrs) {
                StreamUtils.writeStamp(ctx.getApplicationContext(), assetName, StreamUtils.readStamp(ctx, assetName));
            }
            ok = true;
        } catch (IOException e) {
        } finally {
            CloseUtils.closeQuietly(is);
            CloseUtils.closeQuietly(fos);
        }
        return ok;
    }

    /**
     * (Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;
     */
    public static String findLatestAssetName(Context ctx, String prefix, String suffix) {
        // Scans the top level of the assets for names with the given prefix and suffix and keeps
        // the one with the highest parsed version. An empty string means no match or a failed
        // listing.
        String result = "";
        try {
            String[] names = ctx.getAssets().list("");
            if (names != null && names.length > 0) {
                int maxVer = -1;
                for (String n : names) {
                    if (n.startsWith(prefix) && n.endsWith(suffix)) {
                        int ver = parseVersion(n);
                        // While maxVer is still -1, any match replaces the current pick; after
                        // that only a strictly higher version does, so among equals the earliest
                        // listed stays. Example: x-2.t, x-5.t and x-5b.t give x-5.t.
                        if (maxVer == -1 || ver > maxVer) {
                            maxVer = ver;
                            result = n;
                        }
                    }
                }
            }
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * (Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;
     */
    public static String findLatestFileName(String dirPath, String prefix, String suffix) {
        // Makes the same choice over files in dirPath filtered by an AssetNameFilter built from
        // prefix and suffix. An empty dirPath, a missing directory (list returns null) or any
        // exception gives an empty string.
        String result = "";
        try {
            if (TextUtils.isEmpty(dirPath)) {
                return "";
            }
            File dir = new File(dirPath);
            String[] names = dir.list(new AssetNameFilter(prefix, suffix));
            if (names != null && names.length > 0) {
                int maxVer = -1;
                for (String n : names) {
                    int ver = parseVersion(n);
                    if (maxVer == -1 || ver > maxVer) {
                        maxVer = ver;
                        result = n;
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * (Ljava/lang/String;)I
     */
    public static int parseVersion(String name) {
        // Reads the integer between the last '-' (char 45) and the last '.' (char 46); example:
        // cnnmodel-12.tslm gives 12. Returns -1 for empty input, a missing '-' or '.', a
        // non-integer such as 5b, or a '.' before the '-', where substring throws.
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        int dash = name.lastIndexOf(45);
        int dot = name.lastIndexOf(46);
        if (dash < 0 || dot < 0) {
            return -1;
        }
        try {
            return Integer.parseInt(name.substring(dash + 1, dot));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * (Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;
     */
    public static String selectLatestResource(Context ctx, String prefix, String ext, String assetsDir, String downloadDir) {
        // Picks the highest version among the bundled assets, assetsDir and downloadDir, and makes
        // sure that version exists in assetsDir. Returns its name, or an empty string when nothing
        // is found or the copy fails.
        String assetName = findLatestAssetName(ctx, prefix, ext);
        String filesName = findLatestFileName(assetsDir, prefix, ext);
        String latestName = findLatestFileName(downloadDir, prefix, ext);

        if (TextUtils.isEmpty(assetName) && TextUtils.isEmpty(filesName) && TextUtils.isEmpty(latestName)) {
            return "";
        }

        String chosen = pickLatestVersion(assetName, filesName, latestName);
        // A pick already in assetsDir needs no copy. Because the equals checks run in this order,
        // a name found in several places is treated as the assetsDir copy first.
        if (chosen.equals(filesName)) {
            return chosen;
        }

        if (chosen.equals(assetName)) {
            // An asset pick is copied into assetsDir without a stamp; a failed copy falls through
            // to the empty result.
            if (copyAssetTo(ctx, chosen, new File(assetsDir + File.separator + chosen), false)) {
                return chosen;
            }
        } else if (chosen.equals(latestName)) {
            // A pick from downloadDir is copied into assetsDir, and the downloaded file stays
            // where it is.
            if (copyFile(
                new File(downloadDir + File.separator + chosen),
                new File(assetsDir + File.separator + chosen)
            )) {
                return chosen;
            }
        } else {
            deleteOldVersions(downloadDir, prefix, chosen);
        }

        return "";
    }

    /**
     * (Landroid/content/Context;Ljava/lang/String;)Z
     */
    public static boolean fileExists(Context ctx, String name) {
        File f = ctx.getFileStreamPath(name);
        return f != null && f.exists();
    }

    /**
     * (C)C
     */
    public static char toHalfWidth(char c) {
        // Shifts three code point ranges of 10, 26 and 26 values down by 65248 and returns all
        // other chars unchanged. Example: 65296 becomes 48 ('0'), 65313 becomes 65 ('A') and 65345
        // becomes 97 ('a').
        if ((c >= 65296 && c <= 65305)
                || (c >= 65313 && c <= 65338)
                || (c >= 65345 && c <= 65370)) {
            return (char) (c - 65248);
        }
        return c;
    }

    /**
     * (C)Z
     */
    public static boolean isDigit(char c) {
        // Only ASCII '0' to '9' count here, unlike Character.isDigit.
        return c >= '0' && c <= '9';
    }

    /**
     * (C)Z
     */
    public static boolean isAsciiLetter(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    /**
     * (C)Z
     */
    public static boolean isCjkChar(char c) {
        // A single contiguous range check between the two bounding chars; anything outside returns
        // false.
        return c >= '一' && c <= '龥';
    }
}
