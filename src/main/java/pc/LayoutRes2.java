package pc;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutRes2 {

    public static final int benefit_coupon_received_view = 0x7f0d0627;

    private LayoutRes2() {
    }
}
