package com.r2.diablo.sdk.passport.account_container;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class AccountLayouts {

    public static final int webErrorPage = 0x7f0d060c;

    /** The account activity's root: one frame that the pages are added to. */
    public static final int LAYOUT_CONTAINER = R.layout.passport_account_activity;

    private AccountLayouts() {
    }
}
