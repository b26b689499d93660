package cn.gardero.im.util;

import java.util.Arrays;

/**
 * Null-safe equals and hash for the IM entities.
 */
public final class ObjectsUtil {
    private ObjectsUtil() {
    }

    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
