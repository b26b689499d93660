package com.gallafen.mall.usercenter;

public final class UserCenterResId {

    /**
     * Fixed resource id; valid only while the build assigns this value.
     */
    public static final int resId = 2131952531;
}
