/*
 * Holds one int constant, assigned once in a static initializer.
 */
package com.gallafen.mall.im;

public final class MiscResourceIds {
    public static final int miscResourceId;

    static {
        miscResourceId = 2131952531;
    }
}
