/*
 * Dimension ids as int constants matching public.xml; the declaration order differs from the
 * numeric order, and only each value matters.
 */
package app.res;

/**
 * Resource ids (dimension ids); values fixed in res/values/public.xml.
 */
public final class DimenRes {

    public static final int tab_height = 0x7f070600;
    public static final int tab_text_size = 0x7f070605;
    public static final int tab_indicator_height = 0x7f070601;
    public static final int tab_indicator_radius = 0x7f070602;
    public static final int tab_indicator_width = 0x7f070603;
    public static final int tab_padding = 0x7f070604;

    private DimenRes() {
    }
}
