/*
 * Holds two fixed integer identifiers; this class only declares them.
 */
package com.r2.diablo.framework.windvane;

@SuppressWarnings("unused")
public final class ColorResIds {
    public static final int firstColorId = 2131100463;
    public static final int secondColorId = 2131100467;
}
