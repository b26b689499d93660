/*
 * Holds the colour and string ids used by the member login screens as constants, which Java
 * callers copy in at compile time, so they must match their pinned values.
 */
package com.r2.diablo.sdk.passport.account.member;

/**
 * Resource ids (colour ids, string ids); values fixed in res/values/public.xml.
 */
public final class MemberConstants {

    public static final int licenseText = 0x7f060574;
    public static final int agreementTitle = 0x7f120741;
    public static final int guideDefaultContent = 0x7f120742;
    public static final int manageDone = 0x7f120743;
    public static final int manageTitle = 0x7f120745;
    public static final int manageText = 0x7f120744;
    public static final int switchAccountTitle = 0x7f120746;
    public static final int licenseLinkColor = 0x7f060573;

    /**
     * Never created; only the constants are used.
     */
    private MemberConstants() {
    }
}
