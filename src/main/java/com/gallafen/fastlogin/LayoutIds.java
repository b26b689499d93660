/*
 * Holds two layout resource ids as fixed constants, assigned once in a static initializer.
 */
package com.gallafen.fastlogin;

public final class LayoutIds {

    public static final int fastLoginLayout;

    public static final int fastLoginDialogLayout;

    static {
        fastLoginLayout = 2131558434;
        fastLoginDialogLayout = 2131558518;
    }
}
