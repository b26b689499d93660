package com.r2.diablo.sdk.passport.account_container;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class AccountIds {

    public static final int fragmentContainer = 0x7f0a0d56;
    public static final int errorClose = 0x7f0a0d75;

    private AccountIds() {
    }
}
