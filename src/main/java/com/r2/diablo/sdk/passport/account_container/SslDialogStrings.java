package com.r2.diablo.sdk.passport.account_container;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class SslDialogStrings {

    public static final int title = 0x7f12074a;
    public static final int message = 0x7f120747;
    public static final int positiveButton = 0x7f120749;
    public static final int negativeButton = 0x7f120748;

    private SslDialogStrings() {
    }
}
