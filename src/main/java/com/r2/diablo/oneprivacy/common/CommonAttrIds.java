/*
 * Integer attribute identifiers exposed as public constants for shared lookups across the package.
 */
package com.r2.diablo.oneprivacy.common;

public final class CommonAttrIds {

  public static final int attrCornerRadius = 2130969752;

  public static final int attrBorderColor = 2130969766;

  public static final int attrCircle = 2130969767;
}
