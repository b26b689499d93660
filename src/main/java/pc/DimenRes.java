package pc;

/**
 * Resource ids (dimension ids); values fixed in res/values/public.xml.
 */
public final class DimenRes {

    public static final int benefit_coupon_bottom_offset = 0x7f07063a;
    public static final int benefit_coupon_button_top_margin = 0x7f07063b;

    private DimenRes() {
    }
}
