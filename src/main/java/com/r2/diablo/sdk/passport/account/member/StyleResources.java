/*
 * Holds the style ids of the member login screens as compile-time constants, which callers copy
 * into their own code when compiled.
 */
package com.r2.diablo.sdk.passport.account.member;

/**
 * Resource ids (style ids); values fixed in res/values/public.xml.
 */
public final class StyleResources {

    public static final int defaultTheme = 0x7f130508;
    public static final int jymTheme = 0x7f130509;
    public static final int biubiuTheme = 0x7f130505;
    public static final int customBottomSheetDialog = 0x7f130507;
    public static final int bottomSheetDialogStyle = 0x7f130506;

    /**
     * Never created.
     */
    private StyleResources() {
    }
}
