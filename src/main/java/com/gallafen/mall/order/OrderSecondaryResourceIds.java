/*
 * Holds two fixed int constants for the order package, whose values differ by one.
 */
package com.gallafen.mall.order;

public final class OrderSecondaryResourceIds {
    public static final int firstResId = 2131558474;

    public static final int secondResId = 2131558475;

}
