package pc;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableRes2 {

    public static final int benefit_coupon_button_bg = 0x7f080685;
    public static final int benefit_coupon_bottom_placeholder = 0x7f080684;
    public static final int benefit_coupon_title_placeholder = 0x7f080686;

    private DrawableRes2() {
    }
}
