/*
 * Two int constants, each assigned once in a static initializer.
 */
package com.taobao.ptr;

public final class LayoutIds {
    public static final int firstLayoutId;
    public static final int secondLayoutId;

    static {
        firstLayoutId = 2131559027;
        secondLayoutId = 2131559028;
    }
}
