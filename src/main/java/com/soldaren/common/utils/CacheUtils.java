/*
 * Builds cache file names and local data ids from strings: generateCacheKey hashes a URL with md5
 * and can append the file extension found through FileUtils.getFileName, while generateLocalDataID
 * folds a path's hash into a negative int.
 */
package com.soldaren.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 缓存文件名和本地数据id的生成
 */
public class CacheUtils {

    private CacheUtils() {
    }

    /**
     * 网址的MD5作为缓存文件名；keepExtension为true时保留原网址的扩展名（如.jpg）
     */
    public static String generateCacheKey(String url, boolean keepExtension) {
        if (url == null) {
            return null;
        }
        String key = md5(url);
        if (keepExtension) {
            String name = FileUtils.getFileName(url);
            // The query string is cut off before looking for the dot, so "a/pic.jpg?w=100" adds
            // ".jpg", and a name with no dot adds nothing.
            int query = name.indexOf('?');
            if (query >= 0) {
                name = name.substring(0, query);
            }
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                key += name.substring(dot);
            }
        }
        return key;
    }

    /**
     * 本地文件的数据id：由路径得到的负数，与服务器下发的正数id区分开
     */
    public static int generateLocalDataID(String path) {
        // Masking with Integer.MAX_VALUE clears the sign bit, so the hash is 0 or positive; a
        // masked hash of 123 returns -123.
        int hash = path == null ? 0 : path.hashCode() & Integer.MAX_VALUE;
        // A null path or a zero hash maps to -1, so the result is always negative.
        return hash == 0 ? -1 : -hash;
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte becomes two lowercase hex digits, giving 32 characters; the 0xff mask
                // stops negative bytes from sign-extending.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 can't be used, the masked String hash is returned as decimal digits, so
            // callers still get a usable key.
            return String.valueOf(text.hashCode() & Integer.MAX_VALUE);
        }
    }
}
