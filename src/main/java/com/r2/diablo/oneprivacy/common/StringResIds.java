/*
 * Holds one string resource id as an int constant.
 */
package com.r2.diablo.oneprivacy.common;

public final class StringResIds {
	public static final int stringOne = 2131951929;

}
