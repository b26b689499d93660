/*
 * Dimension ids as int constants matching public.xml; none repeats a value from DimenRes or
 * DimensionRes, so each names its own dimension.
 */
package app.res;

/**
 * Resource ids (dimension ids); values fixed in res/values/public.xml.
 */
public final class Dimens {

    public static final int capsule_tabs_item_width = 0x7f070609;
    public static final int capsule_tabs_item_height = 0x7f070607;
    public static final int capsule_tabs_text_size = 0x7f07060a;
    public static final int capsule_radius_pill = 0x7f070606;
    public static final int capsule_tabs_item_margin = 0x7f070608;
    public static final int common_spacing_md = 0x7f07060b;
    /**
     * The normal and small switch sizes are separate ids, so a resource change to one leaves the
     * other as it is.
     */
    public static final int jym_switch_track_w = 0x7f070612;
    public static final int jym_switch_track_h = 0x7f070611;
    public static final int jym_switch_thumb = 0x7f07060f;
    public static final int jym_switch_small_track_w = 0x7f07060e;
    public static final int jym_switch_small_track_h = 0x7f07060d;
    public static final int jym_switch_small_thumb = 0x7f07060c;
    public static final int jym_switch_thumb_inset = 0x7f070610;
    public static final int jym_toast_radius = 0x7f070613;

    private Dimens() {
    }
}
