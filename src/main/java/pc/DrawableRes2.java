package pc;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableRes2 {

    public static final int benefit_coupon_button_bg = 0x7f070385;
    public static final int benefit_coupon_bottom_placeholder = 0x7f070384;
    public static final int benefit_coupon_title_placeholder = 0x7f070386;

    private DrawableRes2() {
    }
}
