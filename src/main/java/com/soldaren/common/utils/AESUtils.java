/*
 * Converts between an IM account id and a user id using AES with a built-in key, carrying the
 * ciphertext as Base64 text. Each direction creates its own Cipher per call and returns null for
 * null input or for any exception during the conversion.
 */
package com.soldaren.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * IM账号id与用户suid之间的AES转换（Base64文本），失败返回null
 */
public class AESUtils {
    /**
     * ECB uses no IV, so the same text always encrypts to the same Base64 string.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * The key is the UTF-8 bytes of a constant string; its length selects the AES key size.
     */
    private static final byte[] TIM_KEY = "soldaren_tim_key".getBytes(StandardCharsets.UTF_8);

    private AESUtils() {
    }

    public static String encryptTIMString(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(TIM_KEY, "AES"));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP produces a single line without line breaks.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decryptTIMString(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(TIM_KEY, "AES"));
            // DEFAULT decoding accepts line breaks. Malformed Base64, a wrong block length or bad
            // padding throw and end in null.
            byte[] out = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
