/*
 * Holds one int constant set in a static initializer, so it is read from this class at run time
 * rather than inlined.
 */
package com.r2.diablo.arch.component.hradapter;

public final class ResourceIdsB {

    public static final int resourceId;

    static {
        resourceId = 2131165444;
    }
}
