/*
 * Holds fixed integer identifiers: three plain values and three under names that callers read, the
 * last written in hexadecimal.
 */
package com.r2.diablo.framework.windvane;

@SuppressWarnings("unused")
public final class LayoutResIds {

    public static final int firstLayoutId = 2131559172;
    public static final int secondLayoutId = 2131559174;

    public static final int thirdLayoutId = 2131559175;

    // names that the callers read
    public static final int contentLayout = 0x7f0d0511;
    public static final int errorLayout = 0x7f0d05fa;
    public static final int loadingLayout = 0x7f0d05fb;
}
