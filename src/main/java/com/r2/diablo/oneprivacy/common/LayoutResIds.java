/*
 * Holds layout resource ids as int constants: three numbered ones and one named for its callers.
 */
package com.r2.diablo.oneprivacy.common;

public final class LayoutResIds {
	public static final int layoutOne = 2131559018;
	public static final int layoutTwo = 2131559019;
	public static final int layoutThree = 2131559020;

    // names that the callers read
    public static final int accountProtocolDialog = 0x7f0d05fc;
}
