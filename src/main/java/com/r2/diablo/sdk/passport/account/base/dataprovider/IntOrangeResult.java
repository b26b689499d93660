/*
 * Adds one public mutable int field, value, to the AccountFlags base it extends.
 */
package com.r2.diablo.sdk.passport.account.base.dataprovider;

import app.account.AccountFlags;

public class IntOrangeResult extends AccountFlags{
    public int value;
}
