/*
 * Holds a single integer view identifier as a public compile-time constant.
 */
package com.r2.diablo.oneprivacy.common;

public final class CommonViewIds {

  public static final int viewContainer = 2131297894;
}
