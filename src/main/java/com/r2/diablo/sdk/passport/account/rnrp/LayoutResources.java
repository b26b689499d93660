/*
 * Holds four public int constants for callers to read. The last is written in hex and the others
 * in decimal, and nothing here reads or checks any of them.
 */
package com.r2.diablo.sdk.passport.account.rnrp;

public final class LayoutResources {
    public static final int firstLayoutResId = 2131558430;
    public static final int secondLayoutResId = 2131558678;
    public static final int thirdLayoutResId = 2131558679;

    // names that the callers read
    public static final int errorLayout = 0x7f0d05fa;
}
