/*
 * Holds three fixed int identifiers as compile-time constants; the class declares no methods.
 */
package com.gallafen.mall;

public final class MallResourceIds {
    public static final int firstId = 2131362246;

    public static final int secondId =
        2131362525;
    public static final int thirdId =
        2131362528;
}
