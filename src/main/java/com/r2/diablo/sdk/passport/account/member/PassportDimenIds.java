package com.r2.diablo.sdk.passport.account.member;

/**
 * Resource ids used by the passport member module.
 */
public final class PassportDimenIds {
    /**
     * Fixed resource ids from one build; regenerating resources can change them.
     */
    public static final int firstDimenId = 2131165396;
    public static final int secondDimenId = 2131165398;
    public static final int thirdDimenId = 2131165400;
    public static final int fourthDimenId = 2131165421;

    // names that the callers read
    public static final int phoneInputPaddingWithAreaCode = 0x7f070639;
    public static final int phoneInputPadding = 0x7f070637;
    public static final int phoneInputPaddingTranslation = 0x7f070638;
}
