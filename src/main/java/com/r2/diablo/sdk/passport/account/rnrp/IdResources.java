/*
 * Holds two public int constants for callers to read; nothing here reads or checks them.
 */
package com.r2.diablo.sdk.passport.account.rnrp;

public final class IdResources {
    public static final int primaryResId = 2131099990;
    public static final int secondaryResId = 2131100214;
}
