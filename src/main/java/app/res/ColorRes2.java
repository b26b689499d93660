/*
 * Colour ids as int constants matching public.xml, some of them repeating values held under other
 * names in ColorRes.
 */
package app.res;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ColorRes2 {

    public static final int bgDefault = 0x7f06050b;
    public static final int bgOrangeLight = 0x7f06050d;
    public static final int borderOrange = 0x7f06050f;
    public static final int bgRed = 0x7f06050e;
    public static final int bgDisabled = 0x7f06050c;
    /**
     * Same value as ColorRes.BG_WHITE; color_bg_white below is a different id, so the two are
     * separate colours despite their names.
     */
    public static final int bgWhite = 0x7f060503;
    public static final int price1 = 0x7f06051d;
    public static final int textWhite = 0x7f060523;
    /**
     * textPrimary and primaryText equal ColorRes.TEXT_PRIMARY and PRIMARY_TEXT, and changing one
     * side alone would make the names point at different colours.
     */
    public static final int textPrimary = 0x7f060508;
    public static final int primaryText = 0x7f060506;
    public static final int tab_text_selected = 0x7f060521;
    public static final int tab_text_normal = 0x7f060520;
    public static final int tab_indicator = 0x7f06051f;
    public static final int tab_divider = 0x7f06051e;
    public static final int cardStrokeSelected = 0x7f060514;
    public static final int cardFill = 0x7f060511;
    public static final int cardFillSelected = 0x7f060512;
    public static final int badgeBackground = 0x7f060509;
    public static final int badgeText = 0x7f06050a;
    public static final int textHint = 0x7f060522;
    public static final int inputBorder = 0x7f06051b;
    public static final int inputFocusBorder = 0x7f06051c;
    public static final int disabledBackground = 0x7f060519;
    public static final int cardStroke = 0x7f060513;
    public static final int cardBackground = 0x7f060510;
    public static final int divider = 0x7f06051a;
    public static final int color_divider = 0x7f060516;
    public static final int color_bg_white = 0x7f060515;
    /**
     * color_text_1 and the following color_text_primary are ids of their own, not those of
     * textPrimary or primaryText.
     */
    public static final int color_text_1 = 0x7f060517;
    public static final int color_text_primary = 0x7f060518;

    private ColorRes2() {
    }
}
