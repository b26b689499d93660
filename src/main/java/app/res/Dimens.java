package app.res;

/**
 * Resource ids (dimension ids); values fixed in res/values/public.xml.
 */
public final class Dimens {

    public static final int capsule_tabs_item_width = 0x7f080609;
    public static final int capsule_tabs_item_height = 0x7f080607;
    public static final int capsule_tabs_text_size = 0x7f08060a;
    public static final int capsule_radius_pill = 0x7f080606;
    public static final int capsule_tabs_item_margin = 0x7f080608;
    public static final int common_spacing_md = 0x7f08060b;
    public static final int jym_switch_track_w = 0x7f080612;
    public static final int jym_switch_track_h = 0x7f080611;
    public static final int jym_switch_thumb = 0x7f08060f;
    public static final int jym_switch_small_track_w = 0x7f08060e;
    public static final int jym_switch_small_track_h = 0x7f08060d;
    public static final int jym_switch_small_thumb = 0x7f08060c;
    public static final int jym_switch_thumb_inset = 0x7f080610;
    public static final int jym_toast_radius = 0x7f080613;

    private Dimens() {
    }
}
