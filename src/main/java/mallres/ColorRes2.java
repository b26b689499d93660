package mallres;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ColorRes2 {

    public static final int tabTextNormal = 0x7f060520;
    public static final int tabBgSelected = 0x7f06057e;
    public static final int tabTextSelected = 0x7f060521;

    private ColorRes2() {
    }
}
