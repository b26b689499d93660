/*
 * Two int constants, assigned once when the class first initializes.
 */
package com.taobao.ptr;

public final class ViewIds {
    public static final int firstViewId;
    public static final int secondViewId;

    static {
        firstViewId = 2131363112;
        secondViewId = 2131363843;
    }
}
