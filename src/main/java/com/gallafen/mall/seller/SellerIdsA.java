/*
 * Declares a single public int constant, resId, fixed at compile time.
 */
package com.gallafen.mall.seller;

public final class SellerIdsA {
	public static final int resId = 2131100313;
}
