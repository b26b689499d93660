/*
 * Exposes one string resource ID from the module's generated R class.
 */
package com.r2.diablo.sdk.passport.account.core;

/**
 * 资源ID
 */
public final class StringResIds {

    public static final int firstString = R.string.r2_passport_account_str_live_permission_desc_disk;

}
