package com.r2.diablo.oneprivacy.common;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class PrivacyStringRes {

    public static final int accountProtocolTips = 0x7f120733;
    public static final int accountProtocolRejectToast = 0x7f120732;

    private PrivacyStringRes() {
    }
}
