/*
 * Declares one public int constant, resId, whose value is fixed at compile time.
 */
package com.gallafen.mall.settings;

public final class SettingsIdsC {
	public static final int resId = 2131100452;
}
