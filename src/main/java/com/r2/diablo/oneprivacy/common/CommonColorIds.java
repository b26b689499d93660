/*
 * Holds a single integer color identifier as a public compile-time constant.
 */
package com.r2.diablo.oneprivacy.common;

public final class CommonColorIds {

  public static final int colorPrimary = 2131100155;
}
