package vd;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutIds {

    public static final int g = 0x7f0d0670;
    public static final int item_mall_security_center_home_layout = 0x7f0d0671;
    public static final int b = 0x7f0d066e;
    public static final int securityArea = 0x7f0d0672;
    public static final int c = 0x7f0d066f;

    private LayoutIds() {
    }
}
