/*
 * Holds one integer string resource id constant for other code to reference.
 */
package app.resources3;

public final class ResIdsString {
  public static final int STRING_RES_ID = 0x7f120597;
}
