/*
 * Six int constants named as color resource identifiers. As compile-time constants, their values
 * are inlined into the classes that read them.
 */
package resources;

public final class ColorIds {
    public static final int colorPrimary = 0x7f0600cf;

    public static final int colorAccent = 0x7f0600dd;

    public static final int colorSurface = 0x7f060325;

    // names that the callers read
    public static final int linkHighlight = 0x7f060598;
    public static final int primary = 0x7f060505;
    public static final int text_color_weak = 0x7f060599;
}
