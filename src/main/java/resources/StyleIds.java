/*
 * Four int constants named as style resource identifiers, fixed at compile time.
 */
package resources;

public final class StyleIds {
    public static final int styleDefault = 0x7f130002;

    public static final int styleDialog = 0x7f130001;

    public static final int styleToolbar = 0x7f1301fd;

    public static final int styleButton = 0x7f130393;
}
