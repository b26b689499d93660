package com.r2.diablo.arch.component.maso.core.util;

/** Text checks of the MASO stack. */
public final class TextChecker {

    private TextChecker() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
