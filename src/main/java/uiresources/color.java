package uiresources;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class color {

    public static final int primary = 0x7f060505;
    public static final int primary_text = 0x7f060506;
    public static final int background = 0x7f06059f;
    public static final int secondary_text = 0x7f0605a0;
    public static final int surface = 0x7f06057d;

    private color() {
    }
}
