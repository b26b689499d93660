/*
 * Holds a single integer string identifier as a public compile-time constant.
 */
package com.r2.diablo.oneprivacy.common;

public final class CommonStringIds {

  public static final int stringAppName = 2131886390;
}
