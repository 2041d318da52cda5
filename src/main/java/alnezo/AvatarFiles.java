/*
 * Builds per-number storage paths and manages avatar image files kept under them. Each path is the
 * cached storage root from resolveRootDir, then the HashUtil.hash value of the number as formatted
 * by PhoneNumberFormatter, then a file name, so all files for one number share a directory.
 * Avatars are stored as one file per width, searched in the order 720, 400, 300, 150. A lookup
 * returns the first non-empty file and renames a single legacy avatar file into this scheme. The
 * rescale helpers decode one stored size and write scaled square JPEGs over the smaller files.
 */
package alnezo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

// 保存头像
public class AvatarFiles {
    /**
     * Pixel format asked for when writeScaledAvatar decodes its source image, before that image is
     * scaled.
     */
    public static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    public static final char[] emptyChars = new char[]{};
    public static final String keyString = xorStrings(new String(emptyChars), "");
    /**
     * Root cached by resolveRootDir on the first mode-0 call that finds it empty. It is stored as
     * the storage lookup returned it, and the trailing slash is added on each call.
     */
    private static String rootDir;
    private static final String EMPTY = "";

    /**
     * Uses mode 0, so the first lookup that returns a root is cached for all later calls.
     */
    public static String getRootDir() {
        return resolveRootDir(0);
    }

    /**
     * Path of the legacy single avatar file. For example, root "/r/" and hash "h" give
     * "/r/h/avatar". findAvatarForSizes treats this path as a file, not a directory.
     */
    public static String getAvatarDir(String phone) {
        String formatted = PhoneNumberFormatter.formatPhoneNumber(phone);
        String hash = HashUtil.hash(formatted);
        StringBuffer buffer = new StringBuffer();
        buffer.append(getRootDir()).append(hash).append("/").append("avatar");
        return buffer.toString();
    }

    public static String getConfigPath(String phone) {
        String formatted = PhoneNumberFormatter.formatPhoneNumber(phone);
        String hash = HashUtil.hash(formatted);
        StringBuffer buffer = new StringBuffer();
        buffer.append(getRootDir()).append(hash).append("/").append("config");
        return buffer.toString();
    }

    public static String getPhoneInfoPath(String phone) {
        String formatted = PhoneNumberFormatter.formatPhoneNumber(phone);
        String hash = HashUtil.hash(formatted);
        StringBuffer buffer = new StringBuffer();
        buffer.append(getRootDir()).append(hash).append("/").append("phone_info_v2");
        return buffer.toString();
    }

    public static String getLogoPath(String phone) {
        String formatted = PhoneNumberFormatter.formatPhoneNumber(phone);
        String hash = HashUtil.hash(formatted);
        StringBuffer buffer = new StringBuffer();
        buffer.append(getRootDir()).append(hash).append("/").append("logo");
        return buffer.toString();
    }

    /**
     * Returns the width of the avatar found by findLocalAvatar only when it is one of the four
     * stored sizes, otherwise -1. inJustDecodeBounds reads the header without allocating pixels. A
     * file that cannot be decoded leaves outWidth at -1 and also ends in -1. The lookup can rename
     * a legacy file as a side effect.
     */
    public static int readAvatarWidth(String s) {
        String path = findLocalAvatar(s);
        try {
            if (path != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int outWidth = options.outWidth;
                switch (outWidth) {
                    default: {
                        return -1;
                    }
                    case 720:
                    case 400:
                    case 300:
                    case 150: {
                        return outWidth;
                    }
                }
            }
        } catch (Throwable t) {
            logError(EMPTY, t);
        }
        return -1;
    }

    /**
     * Collects existing non-empty sized avatar paths, largest first. A number holding only the 300
     * and 150 files yields those two paths in that order, and one with none yields an empty list.
     */
    public static List<String> listAvatarFiles(String phone) {
        int[] sizes = new int[]{720, 400, 300, 150};
        List<String> paths = new ArrayList();
        String path = null;
        File file;
        for (int size : sizes) {
            path = getAvatarPathForSize(phone, size);
            file = new File(path);
            if (file.exists() && file.isFile() && file.length()> 0L) {
                paths.add(path);
            }
        }
        return paths;
    }

    /**
     * Per-number directory with a trailing slash, e.g. "/r/h/".
     */
    public static String getUserDir(String phone) {
        String formatted = PhoneNumberFormatter.formatPhoneNumber(phone);
        String hash = HashUtil.hash(formatted);
        StringBuffer buffer = new StringBuffer();
        buffer.append(getRootDir()).append(hash).append("/");
        return buffer.toString();
    }

    /**
     * For example, size 400 under root "/r/" and hash "h" gives "/r/h/avatar_400".
     */
    public static String getAvatarPathForSize(String phone, int size) {
        String formatted = PhoneNumberFormatter.formatPhoneNumber(phone);
        String hash = HashUtil.hash(formatted);
        StringBuffer buffer = new StringBuffer();
        buffer.append(getRootDir()).append(hash).append("/").append("avatar").append("_").append(String.valueOf(size));
        return buffer.toString();
    }

    // 读取source图片, 缩放到size后以JPEG写入target
    private static void writeScaledAvatar(String source, String target, int size) {
        FileOutputStream fos = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = bitmapConfig;
            Bitmap bitmap = null;
            // An OutOfMemoryError here is swallowed and leaves bitmap null, so the method returns
            // without touching the target.
            try {
                bitmap = BitmapFactory.decodeFile(source, options);
            } catch (OutOfMemoryError ignored) {
            }
            if (bitmap == null) {
                return;
            }
            Bitmap scaledBitmap = scaleBitmap(bitmap, size);
            if (scaledBitmap == null) {
                return;
            }
            // The target is opened in overwrite mode only after decoding and scaling succeeded, so
            // a failure in either step leaves the existing file as it was.
            fos = new FileOutputStream(target, false);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (Exception ignored) {
        } finally {
            // Runs on every path, including the early returns, when fos may still be null.
            CloseUtils.closeQuietly(fos);
        }
    }

    /**
     * Searches largest to smallest, so a number holding both the 720 and 150 files gets the 720
     * path. findLocalAvatar uses the same order.
     */
    public static String findAvatar(String s) {
        int[] array = new int[]{720, 400, 300, 150};
        return findAvatarForSizes(s, array);
    }

    public static String findLocalAvatar(String s) {
        int[] array = new int[]{720, 400, 300, 150};
        return findAvatarForSizes(s, array);
    }

    /**
     * Returns the logo path only when it names a non-empty regular file, else null.
     */
    public static String getLogoIfExists(String s) {
        String path = getLogoPath(s);
        File file = new File(path);
        if (!file.exists() || !file.isFile() || file.length() <= 0L) {
            return null;
        }
        return path;
    }

    /**
     * Prefers the cached root and falls back to the storage lookup. Mode 0 stores the result when
     * the cache is empty, and other modes only read. A non-empty result gets one trailing slash,
     * so "/sdcard/app" becomes "/sdcard/app/" while "/sdcard/app/" is returned unchanged. An empty
     * or null result is returned as it is.
     */
    private static String resolveRootDir(int mode) {
        String ret;
        if (rootDir != null) {
            ret = rootDir;
        } else {
            ret = DeviceInfo2.getStorageRoot();
        }
        if (mode == 0) {
            if (TextUtils.isEmpty(rootDir)) {
                rootDir = ret;
            }
        }
        if (!TextUtils.isEmpty(ret)) {
            if (!ret.endsWith("/")) {
                return ret + "/";
            } else {
                return ret;
            }
        }
        return ret;
    }

    /**
     * Removes the 720, 400 and 300 files whose size is larger than width; the 150 file is never
     * removed here. For width 300, the 720 and 400 files go and the 300 and 150 files stay. Failed
     * deletes are ignored.
     */
    public static void deleteSmallerAvatars(String phone, int width) {
        int[] sizes = new int[]{720, 400, 300};
        File file;
        for (int size : sizes) {
            String path = getAvatarPathForSize(phone, size);
            file = new File(path);
            if (file.exists() && file.isFile() && file.length() > 0 && width < size) {
                try {
                    file.delete();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Overwrites each existing sized file smaller than sourceSize with the sourceSize file scaled
     * down to that file's width. For sourceSize 400, the 300 and 150 files are rewritten and the
     * 720 and 400 files are left alone. A size that has no file is not created.
     */
    public static void upscaleAvatars(String phone, int sourceSize) {
        int[] sizes = new int[]{720, 400, 300, 150};
        File file;
        for (int size : sizes) {
            String path = AvatarFiles.getAvatarPathForSize(phone, size);
            file = new File(path);
            if (file.exists() && file.isFile() && file.length() > 0L && sourceSize > size) {
                try {
                    writeScaledAvatar(getAvatarPathForSize(phone, sourceSize), path, size);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Draws the whole source into a dstWidth square, so non-square images are stretched. A 720x540
     * image drawn at 300 is scaled by 0.417 across and 0.556 down. The RGB_565 result has no alpha
     * channel.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth) {
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(0, 0, dstWidth, dstWidth);
        Bitmap dstBitmap = Bitmap.createBitmap(dstWidth, dstWidth, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dstBitmap);
        canvas.drawBitmap(bitmap, src, dst, null);
        return dstBitmap;
    }

    /**
     * Returns the first non-empty sized file in the order given. A null array gives null, and an
     * empty array goes straight to the legacy check. Failing that, a legacy avatar file whose
     * width is 720, 400, 300 or 150 is renamed to the matching sized path, and that path is
     * returned after the rename call. A legacy file of any other width, or no legacy file, yields
     * null.
     */
    public static String findAvatarForSizes(String number, int[] sizes) {
        if (sizes == null) {
            return null;
        }
        for (int size : sizes) {
            String path = getAvatarPathForSize(number, size);
            File file = new File(path);
            if (file.exists() && file.isFile() && file.length() > 0L) {
                return path;
            }
        }
        String path = getAvatarDir(number);
        File file = new File(path);
        if (file.exists() && file.isFile() && file.length() > 0L) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int width = options.outWidth;
                switch (width) {
                    case 720:
                    case 400:
                    case 300:
                    case 150: {
                        String result = getAvatarPathForSize(number, width);
                        // Moving the file into the sized scheme lets later lookups find it in the
                        // loop above.
                        file.renameTo(new File(result));
                        return result;
                    }
                }
            } catch (Throwable t) {
                logError(EMPTY, t);
            }
        }
        return null;
    }

    // 逐字符与s2中的字符异或, s2用完后以首字符加下标作为后续的值
    private static String xorStrings(String s1, String s2) {
        // If either input is null, the result is empty.
        if (s1 != null && s2 != null) {
            char[] arr1 = s1.toCharArray();
            char[] arr2 = s2.toCharArray();
            StringBuilder sb = new StringBuilder();
            char key = 0;
            // Key characters come from s2 only while keyPos is below s2.length - 1, so the last
            // character of s2 is never used directly. For s2 "abc", positions 0 and 1 use 'a' and
            // 'b', and position 2 uses 'a' + 2.
            for (int pos = 0, keyPos = 0; pos < arr1.length; pos++) {
                if (keyPos < arr2.length - 1) {
                    key = arr2[keyPos];
                    keyPos++;
                } else {
                    key = (char) (((char) pos) + arr2[0]);
                }
                sb.append((char) (key ^ arr1[pos]));
            }
            return sb.toString();
        }
        return "";
    }

    public static void logError(String tag, Throwable t) {
    }
}
