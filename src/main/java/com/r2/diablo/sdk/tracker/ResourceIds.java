package com.r2.diablo.sdk.tracker;

/**
 * Resource ids used by the tracker, assigned at class initialization so they are not inlined.
 */
public final class ResourceIds {
	/**
	 * The four values are consecutive, one apart.
	 */
	public static final int firstId;
	public static final int secondId;
	public static final int thirdId;
	public static final int fourthId;

	static {
		firstId = 2131296449;
		secondId = 2131296450;
		thirdId = 2131296451;
		fourthId = 2131296452;
	}
}
