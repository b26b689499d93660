/*
 * Holds two fixed int identifiers as compile-time constants, with no methods.
 */
package com.gallafen.mall;

public final class MallOtherResourceIds {
    public static final int firstId =
        2131558538;
    public static final int secondId = 2131558766;
}
