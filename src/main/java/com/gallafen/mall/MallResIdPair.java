/*
 * Holds two fixed int resource ids, assigned in a static initializer.
 */
package com.gallafen.mall;

public final class MallResIdPair {
  static {
    firstResId = 2131886952;
    secondResId = 2131886969;
  }

  public static final int firstResId;

  public static final int secondResId;
}
