/*
 * Extracts every entry of a zip file into a destination directory, creating the directory and any
 * parent folders, overwriting existing files, and stopping with an IOException at the first entry
 * whose path resolves outside it.
 */
package com.soldaren.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    private ZipUtils() {
    }

    /**
     * 把zip文件解压到目标目录（不存在时创建）
     */
    public static void unzipFile(File zipFile, File destDir) throws IOException {
        // Proceeds if the directory exists or can be created; a plain file at that path makes
        // mkdirs fail, and the method throws.
        if (!destDir.isDirectory() && !destDir.mkdirs()) {
            throw new IOException("mkdirs failed: " + destDir);
        }
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            // One 8 KB buffer is reused for every entry.
            byte[] buf = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(destDir, entry.getName());
                String destPath = destDir.getCanonicalPath();
                String outPath = out.getCanonicalPath();
                // Canonical paths resolve "..": with destination /data/x, entry "../y" becomes
                // /data/y and is rejected, and the separator suffix stops /data/x2/a from passing
                // as inside /data/x.
                if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
                    throw new IOException("Entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created here because an archive need not list directory
                // entries before the files inside them.
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // Both streams close after each entry, and FileOutputStream truncates any file
                // already at that path.
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }
                }
            }
        }
    }
}
