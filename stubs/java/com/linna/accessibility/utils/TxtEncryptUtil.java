/* Stand-in for the linna accessibility library's TxtEncryptUtil: no decoder ships; data that is not plain JSON counts as encrypted and decrypt refuses it. */
package com.linna.accessibility.utils;

public class TxtEncryptUtil {
    private TxtEncryptUtil() {
    }

    public static boolean isEncrypt(byte[] data) {
        for (byte b : data) {
            if (!Character.isWhitespace(b)) {
                return b != '{' && b != '[';
            }
        }
        return false;
    }

    public static byte[] decrypt(byte[] data) {
        throw new UnsupportedOperationException("no decoder in this build");
    }
}
