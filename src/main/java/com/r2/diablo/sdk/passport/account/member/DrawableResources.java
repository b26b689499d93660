package com.r2.diablo.sdk.passport.account.member;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableResources {

    public static final int defaultHeadIcon = 0x7f07036e;
    public static final int divider = 0x7f070370;
    public static final int dialogBackground = 0x7f07036f;

    private DrawableResources() {
    }
}
