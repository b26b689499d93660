/*
 * Holds three int constants, all assigned in one static initializer. Because of that, none of them
 * is a compile-time constant, and callers read them from this class at run time.
 */
package com.r2.diablo.arch.component.hradapter;

public final class ResourceIdsD {

    public static final int firstResourceId;

    public static final int secondResourceId;

    public static final int thirdResourceId;

    static {
        firstResourceId = 2131820972;
        secondResourceId = 2131820973;
        thirdResourceId = 2131820974;
    }
}
