/*
 * Converts between big-endian byte arrays and int or short values. Each toBytes method writes the
 * byte layout that its matching bytesToX reads back.
 */
package app.util2;

public class ByteUtil {
    public static int bytesToInt(byte[] bytes) {
        // Masking each byte with 0xFF stops sign extension. For example, {0x00,0x00,0x01,0xFF}
        // gives 256+255=511. Only the first four bytes are read, and a shorter array throws
        // ArrayIndexOutOfBoundsException.
        return (bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8
                | (bytes[3] & 0xFF);
    }

    public static short bytesToShort(byte[] bytes) {
        // The cast truncates to 16 bits, so {0xFF,0xFE} yields -2.
        return (short) (((bytes[0] & 0xFF) << 8) | ((bytes[1] & 0xFF)));
    }

    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (value >> 24);
        bytes[1] = (byte) (value >> 16);
        bytes[2] = (byte) (value >> 8);
        bytes[3] = (byte) value;
        return bytes;
    }

    public static byte[] shortToBytes(short value) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (value >> 8);
        bytes[1] = (byte) value;
        return bytes;
    }
}
