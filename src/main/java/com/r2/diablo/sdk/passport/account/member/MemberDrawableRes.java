package com.r2.diablo.sdk.passport.account.member;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class MemberDrawableRes {

    public static final int eyeClosed = 0x7f070371;
    public static final int eyeOpen = 0x7f070372;
    public static final int selectIconBrand = 0x7f070375;
    public static final int selectIconDefault = 0x7f070376;
    public static final int selectIconAlternate = 0x7f070374;
    public static final int fingerprintIcon = 0x7f070373;

    private MemberDrawableRes() {
    }
}
