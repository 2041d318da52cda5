/*
 * Reads an InputStream to its end into a UTF-8 string; all bytes are buffered before decoding, so
 * a multi-byte character split across two 8 KB reads still decodes correctly.
 */
package com.soldaren.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class IOUtils {

    private IOUtils() {
    }

    /**
     * 按UTF-8读完整个流并关闭它，读取失败返回null
     */
    public static String convertStreamToString(InputStream in) {
        if (in == null) {
            return null;
        }
        // Declaring in as a resource closes the caller's stream on success and on failure, so it
        // can't be read again afterwards.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = input.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
