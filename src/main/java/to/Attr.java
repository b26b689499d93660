/*
 * Constant int ids of theme attributes, passed to resource and style lookups such as colours, icon
 * size limits and dividers. Each field is static final and set to a literal, so the compiler
 * copies the value into every caller, and callers must be rebuilt when a value changes.
 */
package to;

/**
 * Resource ids (attribute ids); values fixed in res/values/public.xml.
 */
public final class Attr {

    public static final int themeAttr = 0x7f040283;
    public static final int colorBackground = 0x7f040278;
    public static final int positiveColor = 0x7f040282;
    public static final int neutralColor = 0x7f040281;
    public static final int negativeColor = 0x7f040280;
    public static final int widgetColor = 0x7f040285;
    public static final int titleColor = 0x7f040284;
    public static final int contentColor = 0x7f040279;
    public static final int itemColor = 0x7f04027f;
    public static final int iconAttr = 0x7f04027c;
    public static final int iconMaxSizeAttr = 0x7f04027e;
    public static final int iconLimitAttr = 0x7f04027d;
    public static final int dividerAttrFallback = 0x7f04027a;
    public static final int dividerColor = 0x7f04027b;

    /**
     * The private constructor stops instances; the class only holds constants.
     */
    private Attr() {
    }
}
