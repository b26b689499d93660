/*
 * Exposes four layout resource IDs from the module's generated R class as public constants: three
 * dialog layouts and one toolbar widget layout.
 */
package com.r2.diablo.sdk.passport.account.core;

/**
 * 资源ID
 */
public final class LayoutResIds {
    public static final int firstLayout = R.layout.dialog_r2_passport_account_login_with_phone;

    public static final int secondLayout = R.layout.dialog_r2_passport_account_login_with_password;

    public static final int thirdLayout = R.layout.dialog_r2_passport_account_phone_login_history;

    public static final int fourthLayout = R.layout.widget_member_toolbar;
}
