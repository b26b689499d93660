/*
 * Unboxes and parses values with fallbacks: a null wrapper gives false or 0, and a null or
 * unparsable string gives false or 0 instead of an exception.
 */
package cn.gardero.im.core.util;

public class ValueUtil {

    public static boolean valueOf(Boolean object) {
        return object == null ? false : object;
    }

    public static int valueOf(Integer object) {
        return object == null ? 0 : object;
    }

    public static boolean parseBoolean(String text) {
        if (text == null) {
            return false;
        }

        try {
            // parseBoolean is true only for "true" in any letter case, so "yes" or "1" give false.
            return Boolean.parseBoolean(text);
        } catch (Throwable ignore) {
            return false;
        }
    }

    public static double parseDouble(String text) {
        if (text == null) {
            return 0;
        }

        try {
            // Double.parseDouble trims surrounding whitespace, so " 2.5 " gives 2.5, while
            // parseInt and parseLong give 0 for padded text.
            return Double.parseDouble(text);
        } catch (Throwable ignore) {
            return 0;
        }
    }

    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }

        try {
            // Overflow and decimals also fall back to 0: "2147483648" and "1.5" both give 0.
            return Integer.parseInt(text);
        } catch (Throwable ignore) {
            return 0;
        }
    }

    public static long parseLong(String text) {
        if (text == null) {
            return 0;
        }

        try {
            return Long.parseLong(text);
        } catch (Throwable ignore) {
            return 0;
        }
    }

}
