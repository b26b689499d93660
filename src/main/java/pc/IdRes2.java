/*
 * Holds view ids as int constants named for the parts of a benefit coupon view: title image,
 * scroll area, list, countdown row, label and text, button, bottom content and background, and
 * frame.
 */
package pc;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class IdRes2 {

    public static final int benefit_coupon_title_img = 0x7f0a0dc8;
    public static final int benefit_coupon_scroll = 0x7f0a0dc7;
    public static final int benefit_coupon_list = 0x7f0a0dc6;
    public static final int benefit_coupon_countdown_row = 0x7f0a0dc4;
    public static final int benefit_coupon_countdown = 0x7f0a0dc2;
    public static final int benefit_coupon_button = 0x7f0a0dc1;
    public static final int benefit_coupon_bottom_content = 0x7f0a0dc0;
    public static final int benefit_coupon_bottom_bg = 0x7f0a0dbf;
    public static final int benefit_coupon_countdown_label = 0x7f0a0dc3;
    public static final int benefit_coupon_frame = 0x7f0a0dc5;

    /**
     * The private constructor keeps the class from being instantiated, since it only carries
     * constants.
     */
    private IdRes2() {
    }
}
