package res;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class ToolbarIcons {

    public static final int close = 0x7f08069a;

    private ToolbarIcons() {
    }
}
