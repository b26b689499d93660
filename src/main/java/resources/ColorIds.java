package resources;

/**
 * These are compile-time constants, so callers inline them and must recompile when they change.
 */
public final class ColorIds {
    public static final int colorPrimary = 0x7f0600cf;

    public static final int colorAccent = 0x7f0600dd;

    public static final int colorSurface = 0x7f060325;
}
