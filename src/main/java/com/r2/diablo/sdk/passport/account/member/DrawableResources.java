package com.r2.diablo.sdk.passport.account.member;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableResources {

    public static final int defaultHeadIcon = 0x7f08066e;
    public static final int divider = 0x7f080670;
    public static final int dialogBackground = 0x7f08066f;

    private DrawableResources() {
    }
}
