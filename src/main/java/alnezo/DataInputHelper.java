package alnezo;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * readString reads a 4-byte big-endian length, then that many bytes decoded with the platform
 * default charset. A negative length or short input throws.
 */
@Deprecated
public class DataInputHelper {

    /**
     * Reads a string from the given DataInputStream.
     * The string is read as a series of bytes and then converted to a String object.
     *
     * @param in the DataInputStream to read from
     * @return the string read from the DataInputStream
     * @throws IOException if an I/O error occurs
     */
    public static final String readString(DataInputStream in) throws IOException {
        // Read the length of the string as an int
        int bytes = in.readInt();
        // Create a byte array of the specified length
        byte[] charBytes = new byte[bytes];
        // Read the bytes from the input stream
        in.readFully(charBytes, 0, bytes);
        // Convert the byte array to a String object and return it
        return new String(charBytes);
    }
}
