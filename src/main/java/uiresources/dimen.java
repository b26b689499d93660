/*
 * Constant int ids of the dimensions that size dialogs and buttons: corner radii, minimum height,
 * padding, margin and stroke width. Resolve them through Resources to get pixel sizes; the raw
 * ints are ids, not sizes.
 */
package uiresources;

/**
 * Resource ids (dimension ids); values fixed in res/values/public.xml.
 */
public final class dimen {

    public static final int dialog_corner_radius = 0x7f07066a;
    public static final int button_round_corner_radius = 0x7f070669;
    public static final int button_corner_radius = 0x7f07061d;
    public static final int button_min_height = 0x7f070668;
    public static final int button_padding_horizontal = 0x7f070632;
    public static final int button_margin = 0x7f070667;
    public static final int button_stroke_width = 0x7f070626;

    private dimen() {
    }
}
