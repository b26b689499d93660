/*
 * Declares a single public int constant, resId, fixed at compile time.
 */
package com.gallafen.mall.seller;

public final class SellerIdsG {
	public static final int resId = 2131952531;
}
