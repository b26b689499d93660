package to;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class Color {

    public static final int defaultColor = 0x7f06059a;

    private Color() {
    }
}
