/*
 * Adds one public mutable String field, value, to the AccountFlags base it extends.
 */
package com.r2.diablo.sdk.passport.account.base.dataprovider;

import app.account.AccountFlags;

public class StringOrangeResult extends AccountFlags
{
    public String value;
}
