package res;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ToolbarIds {

    public static final int background = 0x7f0a0de1;
    public static final int bottomLine = 0x7f0a0de2;
    public static final int container = 0x7f0a0a3c;

    private ToolbarIds() {
    }
}
