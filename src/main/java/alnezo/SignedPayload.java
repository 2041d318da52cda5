/*
 * Pairs a data array with a hash string, checks one against the other using HashUtil.hexDigest,
 * and converts to and from a single byte array.
 */
package alnezo;

import android.text.TextUtils;

// Serialized layout: a 32-byte hash string followed by the data bytes.
class SignedPayload {
    public final byte[] data;
    public final String hash;


    public SignedPayload(byte[] data, String hash) {
        this.data = data;
        this.hash = hash;
    }


    /**
     * A null data or empty hash counts as tampered; otherwise the comparison ignores case, so
     * upper- and lower-case hex both match.
     */
    public boolean isTampered() {
        if (this.data != null && !TextUtils.isEmpty(this.hash)) {
            String testHash = HashUtil.hexDigest(this.data);
            return !this.hash.equalsIgnoreCase(testHash);
        } else {
            return true;
        }
    }

    /**
     * Recomputes the digest instead of using the hash field and returns null unless it encodes to
     * exactly 32 bytes; 10 data bytes give a 42-byte result.
     */
    public byte[] toPrefixedBytes() {
        if (this.data == null) {
            return null;
        } else {
            byte[] sha256Bytes = HashUtil.hexDigest(this.data).getBytes();
            if (sha256Bytes.length != 32) {
                return null;
            } else {
                byte[] preparedBytes = new byte[this.data.length + 32];
                System.arraycopy(sha256Bytes, 0, preparedBytes, 0, sha256Bytes.length);
                System.arraycopy(this.data, 0, preparedBytes, sha256Bytes.length, this.data.length);
                return preparedBytes;
            }
        }
    }

    /**
     * At least 33 bytes are needed so one data byte follows the hash; a 32-byte input returns
     * null. Nothing is verified here, so call isTampered afterwards.
     */
    public static SignedPayload parse(byte[] beingParsedBytes) {
        if (beingParsedBytes != null && beingParsedBytes.length >= 33) {
            byte[] sAryHash = new byte[32];
            byte[] tempDataBytes = new byte[beingParsedBytes.length - 32];
            System.arraycopy(beingParsedBytes, 0, sAryHash, 0, sAryHash.length);
            System.arraycopy(beingParsedBytes, sAryHash.length, tempDataBytes, 0, tempDataBytes.length);
            String s = new String(sAryHash);
            return new SignedPayload(tempDataBytes, s);
        } else {
            return null;
        }
    }
}
