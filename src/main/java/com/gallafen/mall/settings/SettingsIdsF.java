/*
 * Declares two public int constants, firstResId and secondResId, fixed at compile time.
 */
package com.gallafen.mall.settings;

public final class SettingsIdsF {
	public static final int firstResId = 2131558555;

	public static final int secondResId = 2131558619;
}
