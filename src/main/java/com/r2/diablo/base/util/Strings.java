package com.r2.diablo.base.util;

/**
 * String helpers of the base SDK.
 */
public final class Strings {

    private Strings() {
    }

    /** True for null, "" and text made only of whitespace. */
    public static boolean isEmptyOrWhitespace(String string) {
        return string == null || string.trim().isEmpty();
    }
}
