package app.resources;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ColorRes {

    public static final int card_background = 0x7f060510;
    public static final int price_highlight = 0x7f060531;

    private ColorRes() {
    }
}
