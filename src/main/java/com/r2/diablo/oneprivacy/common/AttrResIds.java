/*
 * Holds three attribute resource ids as int constants.
 */
package com.r2.diablo.oneprivacy.common;

public final class AttrResIds {
	public static final int attrOne = 2130969843;
	public static final int attrTwo = 2130969857;
	public static final int attrThree = 2130969858;
}
