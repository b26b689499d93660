/*
 * Holds two fixed integer resource IDs for callers to reference by name.
 */
package sf;

public final class IconResIds {
    public static final int iconBackId = 2131558436;

    public static final int iconCloseId = 2131558438;
}
