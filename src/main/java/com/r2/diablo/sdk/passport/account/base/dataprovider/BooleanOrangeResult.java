/*
 * Adds one public mutable boolean field, value, to the AccountFlags base it extends.
 */
package com.r2.diablo.sdk.passport.account.base.dataprovider;

import app.account.AccountFlags;

public class BooleanOrangeResult extends AccountFlags{
    public boolean value;
}
