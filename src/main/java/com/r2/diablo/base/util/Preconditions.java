package com.r2.diablo.base.util;

/**
 * Argument checks for the base SDK classes; the same rules as the components' Preconditions.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        return com.r2.diablo.base.components.Preconditions.checkNotNull(reference);
    }

    public static String checkNotEmpty(String string, Object errorMessage) {
        return com.r2.diablo.base.components.Preconditions.checkNotEmpty(string, errorMessage);
    }
}
