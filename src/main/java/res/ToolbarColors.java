package res;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ToolbarColors {

    public static final int text = 0x7f060597;

    private ToolbarColors() {
    }
}
