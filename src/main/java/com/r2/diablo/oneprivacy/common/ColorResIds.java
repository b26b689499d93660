/*
 * Holds one color resource id as an int constant.
 */
package com.r2.diablo.oneprivacy.common;

public final class ColorResIds {
	public static final int colorOne = 2131100258;

}
