package app.common;

/** A 32-bit FNV-1a hash of bytes, stable across runs (operation keys are derived from it). */
public final class HashUtil {
    private HashUtil() {
    }

    public static int hash(byte[] data) {
        int hash = 0x811c9dc5;
        for (byte b : data) {
            hash ^= (b & 0xff);
            hash *= 0x01000193;
        }
        return hash;
    }
}
