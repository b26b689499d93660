/*
 * Holds the label string resource ID as a constant for other code.
 */
package com.gallafen.mall.usercenter;

public final class UserCenterStringResId {
    public final static int labelResId = R.string.label;
}
