/*
 * Colour ids as int constants matching public.xml; BG_WHITE, TEXT_PRIMARY and PRIMARY_TEXT carry
 * the same values as bgWhite, textPrimary and primaryText in ColorRes2, so each pair names one
 * resource.
 */
package app.res;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ColorRes {

    public static final int BG_SECONDARY = 0x7f060502;
    public static final int BORDER = 0x7f060504;
    public static final int TEXT_PRIMARY = 0x7f060508;
    public static final int PRIMARY = 0x7f060505;
    public static final int PRIMARY_TEXT = 0x7f060506;
    public static final int BG_PRIMARY_ACTIVE = 0x7f060501;
    public static final int BG_CARD = 0x7f060500;
    public static final int TEXT_DISABLED = 0x7f060507;
    public static final int BG_WHITE = 0x7f060503;

    private ColorRes() {
    }
}
