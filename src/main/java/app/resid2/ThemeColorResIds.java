/*
 * Holds one fixed integer resource ID for callers to reference by name.
 */
package app.resid2;

public final class ThemeColorResIds {
    public static final int themeColorId = 2131100432;
}
