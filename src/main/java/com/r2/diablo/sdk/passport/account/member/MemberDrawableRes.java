/*
 * Holds the drawable ids of the member login screens as constants; callers copy them in when
 * compiled, so a changed value needs those callers rebuilt.
 */
package com.r2.diablo.sdk.passport.account.member;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class MemberDrawableRes {

    public static final int eyeClosed = 0x7f080671;
    public static final int eyeOpen = 0x7f080672;
    public static final int selectIconBrand = 0x7f080675;
    public static final int selectIconDefault = 0x7f080676;
    public static final int selectIconAlternate = 0x7f080674;
    public static final int fingerprintIcon = 0x7f080673;

    /**
     * Never created.
     */
    private MemberDrawableRes() {
    }
}
