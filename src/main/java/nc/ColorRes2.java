package nc;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ColorRes2 {

    public static final int default_hint_color = 0x7f06057f;
    public static final int default_text_color = 0x7f060576;

    private ColorRes2() {
    }
}
