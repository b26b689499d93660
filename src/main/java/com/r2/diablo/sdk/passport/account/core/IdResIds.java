/*
 * Exposes two view ID constants taken from the module's generated R class.
 */
package com.r2.diablo.sdk.passport.account.core;

/**
 * 资源ID
 */
public final class IdResIds {

    public static final int firstId = R.id.id_bottom;

    public static final int secondId = R.id.id_toolbar_back;
}
