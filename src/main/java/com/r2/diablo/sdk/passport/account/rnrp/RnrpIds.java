package com.r2.diablo.sdk.passport.account.rnrp;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class RnrpIds {

    public static final int errorCloseId = 0x7f0a0d74;
    public static final int closeButton = 0x7f0a0cbd;

    private RnrpIds() {
    }
}
