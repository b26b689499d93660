/*
 * Holds the layout ids of the member login screens as constants; Java callers copy each value in
 * at compile time, so the value here has to match the one pinned in public.xml.
 */
package com.r2.diablo.sdk.passport.account.member;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutIds {

    /**
     * Each layout id here has its own value, so no two names refer to the same layout.
     */
    public static final int itemAccountHistory = 0x7f0d0607;
    public static final int areaCodeDialog = 0x7f0d05ff;
    public static final int agreementDialog = 0x7f0d05fe;
    public static final int loginGuideFloatView = 0x7f0d0608;
    public static final int switchAccount = 0x7f0d060a;
    public static final int dialogFingerRecommend = 0x7f0d0603;
    public static final int areaCodeListItem = 0x7f0d0600;
    public static final int fragmentPhoneLoginTranslation = 0x7f0d0605;
    public static final int fragmentPhoneLogin = 0x7f0d0604;
    public static final int customBottomSheetFragment = 0x7f0d0602;
    public static final int translation = 0x7f0d060b;
    public static final int normal = 0x7f0d0609;
    public static final int bottomSheet = 0x7f0d0601;
    public static final int fullScreen = 0x7f0d0606;

    /**
     * The private constructor means this class only holds constants and is never created.
     */
    private LayoutIds() {
    }
}
