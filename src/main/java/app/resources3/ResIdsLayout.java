/*
 * Holds one integer layout resource id constant for other code to reference.
 */
package app.resources3;

public final class ResIdsLayout {
  public static final int LAYOUT_RES_ID = 0x7f0d02ad;
}
