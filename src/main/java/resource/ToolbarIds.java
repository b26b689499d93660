package resource;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ToolbarIds {

    public static final int title = 0x7f0a0adb;
    public static final int content = 0x7f0a0c3a;
    public static final int tips = 0x7f0a0e27;
    public static final int btnNegative = 0x7f0a0e22;
    public static final int btnNeutral = 0x7f0a0e23;
    public static final int btnPositive = 0x7f0a0e24;
    public static final int btnClose = 0x7f0a0e21;
    public static final int negativeDivider = 0x7f0a0e25;
    public static final int neutralDivider = 0x7f0a0e26;

    private ToolbarIds() {
    }
}
