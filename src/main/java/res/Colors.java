/*
 * Colour resource ids kept as inlined int constants. Their values repeat in ColorRes2 under other
 * names.
 */
package res;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class Colors {

    public static final int tabTextSelected = 0x7f060521;
    public static final int tabTextNormal = 0x7f060520;
    /**
     * Changing a value here does not change ColorRes2.tab_text_selected or tab_text_normal, even
     * though they hold the same values now.
     */
    public static final int divider = 0x7f06051a;
    public static final int confirmText = 0x7f06056a;
    public static final int cancelText = 0x7f060595;
    public static final int titleText = 0x7f060596;

    private Colors() {
    }
}
