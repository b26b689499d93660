package res;

/**
 * Resource ids (dimension ids); values fixed in res/values/public.xml.
 */
public final class ToolbarDimens {

    public static final int barHeight = 0x7f070661;

    private ToolbarDimens() {
    }
}
