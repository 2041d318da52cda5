/*
 * Wraps java.io file work: existence checks, making directories, recursive delete and size,
 * copying streams into files, and reading or writing UTF-8 text and JPEG bitmaps. Writers create
 * missing parent directories first. Failures come back as false or null, and the copy and bitmap
 * paths delete a partly written target. Other helpers rely on it: getFileName feeds cache keys,
 * and createDir and deleteFile back the library downloader.
 */
package com.soldaren.common.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * 文件操作，出错时返回false/null而不抛出异常
 */
public class FileUtils {

    private FileUtils() {
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean createDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        // A directory that already exists counts as success, and mkdirs also creates any missing
        // parents.
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * 创建指定大小的空文件（已存在则不处理）
     */
    public static boolean createEmptyFile(String path, long size) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // An existing file is left at its current size, even if that differs from size.
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // setLength extends the new file to size bytes without writing them one by one, so
            // size 1048576 gives a 1 MB file.
            raf.setLength(size);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    /**
     * 删除文件，目录时连同其内容一起删除
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // Children are removed first because File.delete fails on a non-empty directory; the
            // return value reflects only the top-level delete.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean rename(String from, String to) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return false;
        }
        File dest = new File(to);
        // File.renameTo can fail when the target exists, depending on the platform, so the old
        // target is removed first; if the rename still fails, false is returned and the old target
        // is already gone.
        if (dest.exists()) {
            dest.delete();
        }
        return new File(from).renameTo(dest);
    }

    public static boolean fileCopy(File src, File dest) {
        if (src == null || !src.isFile()) {
            return false;
        }
        try {
            // The opened stream is handed to the stream overload, which closes it; a
            // FileNotFoundException from opening it is an IOException and lands in the catch.
            return fileCopy(new FileInputStream(src), dest);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 把输入流写入目标文件，完成后关闭输入流
     */
    public static boolean fileCopy(InputStream in, File dest) {
        if (in == null || dest == null) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Declaring in as a resource closes the caller's stream on both success and failure.
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = input.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            // The partly written file is removed so a failed copy leaves no truncated target.
            dest.delete();
            return false;
        }
    }

    /**
     * 目录（或文件）占用的总字节数
     */
    public static long getDirSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : getSize(new File(path));
    }

    /**
     * Adds up file lengths recursively; a missing path gives 0, and a directory whose listing
     * returns null adds 0.
     */
    private static long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * 路径或网址中最后一个'/'之后的部分
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        int index = path.lastIndexOf('/');
        return index < 0 ? path : path.substring(index + 1);
    }

    public static String readString(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // The whole file is buffered first and then decoded as UTF-8, so multi-byte characters
            // aren't split.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 以UTF-8覆盖写入文本，必要时创建上级目录
     */
    public static boolean saveFile(String path, String content) {
        if (TextUtils.isEmpty(path) || content == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, so content replaces whatever was there.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Passes straight to saveFile, so the path alone decides where the text goes.
     */
    public static boolean writeString2SDCardFile(String path, String content) {
        return saveFile(path, content);
    }

    /**
     * 以JPEG格式保存图片到dir/name
     */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String name, int quality) {
        if (bitmap == null || !createDir(dir)) {
            return false;
        }
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // Writes JPEG at quality 0 to 100; a false result from compress is returned with the
            // file left in place, while an IOException deletes the file.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }
}
