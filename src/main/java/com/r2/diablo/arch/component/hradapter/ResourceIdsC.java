/*
 * Holds two int constants set in a static initializer, so neither is a compile-time constant
 * inlined into callers.
 */
package com.r2.diablo.arch.component.hradapter;

public final class ResourceIdsC {

    public static final int firstResourceId;

    public static final int secondResourceId;

    static {
        firstResourceId = 2131296996;
        secondResourceId = 2131296997;
    }
}
