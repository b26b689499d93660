/*
 * Groups four int constants named as attribute resource identifiers, inlined at compile time.
 */
package resources;

public final class AttrIds {
    public static final int attrTextColor = 0x7f040039;

    public static final int attrDivider = 0x7f040364;

    public static final int attrSpacing = 0x7f040365;

    public static final int attrRadius = 0x7f040366;
}
