/*
 * View ids kept as inlined int constants. The class shares its simple name with res.ToolbarIds,
 * but its values are different.
 */
package resource;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ToolbarIds {

    public static final int title = 0x7f0a0adb;
    public static final int content = 0x7f0a0c3b;
    public static final int tips = 0x7f0a0e2b;
    public static final int btnNegative = 0x7f0a0e26;
    public static final int btnNeutral = 0x7f0a0e27;
    public static final int btnPositive = 0x7f0a0e28;
    /**
     * Same value as DialogViewIds.btn_close, so both names refer to one view.
     */
    public static final int btnClose = 0x7f0a0e25;
    public static final int negativeDivider = 0x7f0a0e29;
    public static final int neutralDivider = 0x7f0a0e2a;

    private ToolbarIds() {
    }
}
