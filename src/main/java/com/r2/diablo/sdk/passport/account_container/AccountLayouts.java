package com.r2.diablo.sdk.passport.account_container;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class AccountLayouts {

    public static final int webErrorPage = 0x7f0d060c;

    private AccountLayouts() {
    }
}
