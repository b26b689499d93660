/*
 * String resource ids fixed in public.xml and kept as compile-time constants.
 */
package app.resources;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class ResString {

    public static final int b = 0x7f120703;
    public static final int a = 0x7f120702;
    public static final int clientFilterDefaultTitle = 0x7f120704;
    public static final int noFilterTitle = 0x7f120708;
    public static final int filterTitle = 0x7f120706;
    public static final int newUserGuideSelectFilterRequired = 0x7f120707;
    public static final int selectedCountFormat = 0x7f120709;
    public static final int selected_count = 0x7f12070a;
    public static final int emptySearchText = 0x7f120705;
    /**
     * selected_count_format has the same value as selectedCountFormat, so both names load one
     * string, while selected_count is a different string.
     */
    public static final int selected_count_format = 0x7f120709;

    private ResString() {
    }
}
