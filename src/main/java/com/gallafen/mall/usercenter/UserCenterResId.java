package com.gallafen.mall.usercenter;

public final class UserCenterResId {

    /**
     * Fixed resource id; valid only while the build assigns this value.
     */
    public static final int resId = 2131952531;

    // names that the callers read
    public static final int dialog_app_ov_evaluate = 0x7f0d05f3;
}
