/*
 * Reads big-endian ints and longs out of byte arrays, and turns byte arrays into a Vector of boxed
 * bytes or a lower-case hex string.
 */
package com.ixrorio.hsp.util;

import java.util.Vector;

public final class ByteUtil {

    private ByteUtil() {
    }

    /** big-endian int of the 4 bytes at offset */
    public static int getInt(byte[] data, int offset) {
        // Each byte is masked with 0xFF before shifting so a negative byte does not spread ones
        // over the higher bytes; bytes 0x12, 0x34, 0x56, 0x78 give 0x12345678.
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }

    /** big-endian long of the 8 bytes at offset */
    public static long getLong(byte[] data, int offset) {
        // The low half is masked with 0xFFFFFFFFL so that a negative low int does not fill the
        // high 32 bits with ones.
        return ((long) getInt(data, offset) << 32) | (getInt(data, offset + 4) & 0xFFFFFFFFL);
    }

    public static Vector<Byte> toVector(byte[] data) {
        Vector<Byte> vector = new Vector<Byte>(data.length);
        for (byte b : data) {
            vector.add(b);
        }
        return vector;
    }

    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Each byte gives two digits with any leading zero kept, so 0x05 gives "05" and -1
            // gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
