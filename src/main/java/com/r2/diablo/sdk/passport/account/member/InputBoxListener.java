package com.r2.diablo.sdk.passport.account.member;

/**
 * Resource ids (styleable arrays and indexes); values fixed in res/values/public.xml.
 */
public final class InputBoxListener {

    public static final int[] LoginGuideFloatView = {0x7f040275, 0x7f040276};
    public static final int LoginGuideFloatView_guideTitle = 0;
    public static final int LoginGuideFloatView_guideIcon = 1;

    private InputBoxListener() {
    }
}
