package pc;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ColorRes2 {

    public static final int benefit_coupon_list_bg = 0x7f060580;

    private ColorRes2() {
    }
}
