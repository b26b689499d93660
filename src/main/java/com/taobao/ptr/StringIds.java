/*
 * Four int constants assigned in the static initializer, so they are not compile-time constants
 * and other classes read them at run time.
 */
package com.taobao.ptr;

public final class StringIds {
    public static final int firstStringId;
    public static final int secondStringId;
    public static final int thirdStringId;
    public static final int fourthStringId;

    static {
        firstStringId = 2131886843;
        secondStringId = 2131886844;
        thirdStringId = 2131886845;
        fourthStringId = 2131886846;
    }
}
