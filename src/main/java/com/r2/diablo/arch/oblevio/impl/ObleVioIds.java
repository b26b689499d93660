/*
 * Holds three consecutive int constants named as resource IDs.
 */
package com.r2.diablo.arch.oblevio.impl;

public final class ObleVioIds {
    public static final int firstResId = 2131296272;

    public static final int secondResId = 2131296273;

    public static final int thirdResId = 2131296274;
}
