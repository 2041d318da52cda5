/*
 * Converts a byte array to lowercase hex, two characters per byte with the high nibble first, and
 * returns null for null input.
 */
package alnezo;

public class HexUtils {
    public static String toHexString(byte[] buffer) {
        if (buffer == null) {
            return null;
        }
        StringBuilder hexString = new StringBuilder(buffer.length * 2);
        for (byte c : buffer) {
            // Masking after the shift drops the sign bits, so byte -1 gives index 15, 'f'.
            hexString.append("0123456789abcdef".charAt((c >> 4) & 15));
            hexString.append("0123456789abcdef".charAt(c & 15));
        }

        return hexString.toString();
    }
}
