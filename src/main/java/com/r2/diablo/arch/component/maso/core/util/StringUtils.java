/*
 * Null-safe emptiness checks: null and "" count as empty, while " " does not.
 */
package com.r2.diablo.arch.component.maso.core.util;

/** Text checks of the MASO configuration. */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
