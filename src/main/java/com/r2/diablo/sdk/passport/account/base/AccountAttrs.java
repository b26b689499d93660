package com.r2.diablo.sdk.passport.account.base;

/**
 * Resource ids (attribute ids); values fixed in res/values/public.xml.
 */
public final class AccountAttrs {

    public static final int accountColorPrimary = 0x7f040277;

    private AccountAttrs() {
    }
}
