/*
 * Returns the MD5 digest of data as hex text via HexUtils, or null when the runtime lacks MD5.
 */
package alnezo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class HashUtil {
    static String hexDigest(byte[] data) {
        try {
            return HexUtils.toHexString(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
