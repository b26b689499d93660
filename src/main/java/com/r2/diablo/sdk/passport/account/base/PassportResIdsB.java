/*
 * Holds a single resource id as a compile-time integer constant.
 */
package com.r2.diablo.sdk.passport.account.base;

public final class PassportResIdsB {
// Resource id
public static final int resourceId = 2131100078;
}
