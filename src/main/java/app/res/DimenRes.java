package app.res;

/**
 * Resource ids (dimension ids); values fixed in res/values/public.xml.
 */
public final class DimenRes {

    public static final int tab_height = 0x7f080600;
    public static final int tab_text_size = 0x7f080605;
    public static final int tab_indicator_height = 0x7f080601;
    public static final int tab_indicator_radius = 0x7f080602;
    public static final int tab_indicator_width = 0x7f080603;
    public static final int tab_padding = 0x7f080604;

    private DimenRes() {
    }
}
