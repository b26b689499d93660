/*
 * Colour ids as int constants matching public.xml; none of these values repeats an id held in
 * ColorRes or ColorRes2, so each names a colour of its own.
 */
package app.res;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class Colors {

    /**
     * Declared out of numeric order, which is harmless because only each value is used, not its
     * position.
     */
    public static final int color_primary_main = 0x7f060529;
    public static final int color_primary_light = 0x7f060528;
    public static final int color_primary_subtle = 0x7f06052a;
    public static final int capsule_tabs_bg_inactive = 0x7f060525;
    public static final int color_gray_400 = 0x7f060527;
    public static final int capsule_tabs_text_inactive = 0x7f060526;
    public static final int common_text_inverse = 0x7f06052b;
    public static final int common_text_secondary = 0x7f06052c;
    public static final int capsule_tabs_bg = 0x7f060524;
    public static final int jymSwitchTrackOn = 0x7f06052f;
    public static final int jymSwitchTrackOff = 0x7f06052e;
    public static final int jymSwitchThumb = 0x7f06052d;
    public static final int jymToastBg = 0x7f060530;

    private Colors() {
    }
}
