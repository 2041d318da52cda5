package alnezo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Util class for XOR encoding of streams.
 */
public class XorInputStreams {
    private final static String TAG = "f";

    /**
     * 
     * Reads the whole raw stream and returns a copy XORed with the decoded key.
     * 
     * @param in
     *            to wrap, closed afterwards
     * @param base64EncryptedKey
     *            encoded key
     * @return null if failed, xor encrypted stream if success
     */
    public static InputStream xorStream(InputStream in, String base64EncryptedKey) {
        // wrap to XOR encrypted stream
        try {
            // The key goes through two decode steps before use. Any failure there ends in the null
            // return below.
            String base64Key = ByteCodec.decodeString(base64EncryptedKey);
            byte[] key = base64Key.getBytes("UTF-8");
            byte[] keyByte = ByteCodec.decodeBytes(key);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // offset runs across reads, not per buffer, so the key position continues from the
            // previous chunk. With a 4-byte key, the byte at index 1024 uses key index 1024 % 4 =
            // 0.
            int m = 0;
            byte[] buf = new byte[1024];
            int offset = 0;
            while ((m = in.read(buf)) >= 0) {
                for (int i = 0; i < m; ++i) {
                    buf[i] ^= keyByte[offset % keyByte.length];
                    offset++;
                }
                bos.write(buf, 0, m);
            }

            // The whole stream is held in memory. Applying the same key again restores the input.
            return new ByteArrayInputStream(bos.toByteArray());
        } catch (Exception e) {
        } finally {
            // Closes the input on every path, including failures.
            try {
                in.close();
            } catch (Exception ex) {
            }
        }

        return null;
    }

}
