package to;

/**
 * Resource ids (attribute ids); values fixed in res/values/public.xml.
 */
public final class Attr {

    public static final int themeAttr = 0x7f010283;
    public static final int colorBackground = 0x7f010278;
    public static final int positiveColor = 0x7f010282;
    public static final int neutralColor = 0x7f010281;
    public static final int negativeColor = 0x7f010280;
    public static final int widgetColor = 0x7f010285;
    public static final int titleColor = 0x7f010284;
    public static final int contentColor = 0x7f010279;
    public static final int itemColor = 0x7f01027f;
    public static final int iconAttr = 0x7f01027c;
    public static final int iconMaxSizeAttr = 0x7f01027e;
    public static final int iconLimitAttr = 0x7f01027d;
    public static final int dividerAttrFallback = 0x7f01027a;
    public static final int dividerColor = 0x7f01027b;

    private Attr() {
    }
}
