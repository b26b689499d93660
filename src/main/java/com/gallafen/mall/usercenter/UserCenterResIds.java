package com.gallafen.mall.usercenter;

public final class UserCenterResIds {
    /**
     * Fixed resource ids; valid only while the build assigns these same values.
     */
    public static final int resIdFirst = 2131099855;
    public static final int resIdSecond = 2131099867;
    public static final int resIdThird = 2131099868;
    public static final int resIdFourth = 2131100452;
}
