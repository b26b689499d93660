/*
 * Holds one integer resource id constant for other code to reference.
 */
package app.resources3;

public final class ResIdsItem {
  public static final int ITEM_RES_ID = 0x7f080494;
}
