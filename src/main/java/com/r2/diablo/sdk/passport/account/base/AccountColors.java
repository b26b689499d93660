package com.r2.diablo.sdk.passport.account.base;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class AccountColors {

    public static final int colorPrimary = 0x7f060572;

    private AccountColors() {
    }
}
