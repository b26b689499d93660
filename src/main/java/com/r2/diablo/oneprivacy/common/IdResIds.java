/*
 * Holds one view id resource as an int constant.
 */
package com.r2.diablo.oneprivacy.common;

public final class IdResIds {
	public static final int idOne = 2131363668;

}
