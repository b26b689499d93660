package pc;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class StringRes2 {

    public static final int benefit_coupon_countdown_prefix = 0x7f120750;
    public static final int benefit_coupon_button_text = 0x7f12074f;

    private StringRes2() {
    }
}
