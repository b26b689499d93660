/*
 * Three int constants named as dimension resource identifiers, fixed at compile time.
 */
package resources;

public final class DimenIds {
    public static final int dimenSmall = 0x7f07006d;

    public static final int dimenMedium = 0x7f07006e;

    public static final int dimenLarge = 0x7f0701f5;
}
