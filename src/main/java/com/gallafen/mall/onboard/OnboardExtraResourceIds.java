/*
 * Holds one fixed int constant, equal in value to OrderResourceIds.firstResId.
 */
package com.gallafen.mall.onboard;

public final class OnboardExtraResourceIds {
    public static final int firstResId = 2131099855;

}
