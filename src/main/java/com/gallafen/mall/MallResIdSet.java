/*
 * Holds one fixed int resource id, assigned in a static initializer.
 */
package com.gallafen.mall;

public final class MallResIdSet {
  static {
    resId = 2131099964;
  }

  public static final int resId;
}
