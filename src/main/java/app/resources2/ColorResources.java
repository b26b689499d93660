package app.resources2;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ColorResources {

    public static final int shape_indicator_lzcm = 0x7f06054f;

    private ColorResources() {
    }
}
