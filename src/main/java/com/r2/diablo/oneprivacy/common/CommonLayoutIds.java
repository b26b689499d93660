/*
 * Integer layout identifiers for a dialog, its items and its footer, exposed as constants.
 */
package com.r2.diablo.oneprivacy.common;

public final class CommonLayoutIds {

  public static final int layoutDialog = 2131558972;

  public static final int layoutDialogItem = 2131558973;

  public static final int layoutDialogFooter = 2131558974;
}
