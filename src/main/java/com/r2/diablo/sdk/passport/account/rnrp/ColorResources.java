/*
 * Holds one public int constant for callers to read; nothing here uses it.
 */
package com.r2.diablo.sdk.passport.account.rnrp;

public final class ColorResources {
    public static final int defaultColorResId = 2131952497;
}
