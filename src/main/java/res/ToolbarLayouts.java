package res;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class ToolbarLayouts {

    public static final int defaultState = 0x7f0d0651;
    public static final int toolbar = 0x7f0d0652;

    private ToolbarLayouts() {
    }
}
