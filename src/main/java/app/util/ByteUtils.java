package app.util;

/**
 * Byte helpers of app/token/TokenDecoder.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    /** The bytes as an unsigned big-endian number (at most eight bytes). */
    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }
}
