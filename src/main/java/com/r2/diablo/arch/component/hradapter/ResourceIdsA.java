/*
 * Holds one int constant set in a static initializer, so it is not a compile-time constant and is
 * read from this class at run time.
 */
package com.r2.diablo.arch.component.hradapter;

public final class ResourceIdsA {

    public static final int resourceId;

    static {
        resourceId = 2131099963;
    }
}
