/*
 * Declares three public int constants: firstResId, secondResId and thirdResId.
 */
package com.gallafen.mall.seller;

public final class SellerIdsC {
	public static final int firstResId = 2131230952;

	public static final int secondResId = 2131230965;

	public static final int thirdResId = 2131231746;
}
