/*
 * Holds one fixed int constant, equal in value to OnboardExtraResourceIds.firstResId.
 */
package com.gallafen.mall.order;

public final class OrderResourceIds {
    public static final int firstResId = 2131099855;

}
