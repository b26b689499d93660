package com.gallafen.mall.order;

/**
 * Holds one fixed int constant for the order package, read by callers.
 */
public final class OrderExtraResourceIds {
    public static final int firstResId = 2131231096;

}
