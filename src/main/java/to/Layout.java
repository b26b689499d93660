package to;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class Layout {

    public static final int layoutCustom = 0x7f0d066a;
    public static final int layoutListItems = 0x7f0d066c;
    public static final int layoutDefault = 0x7f0d066b;

    private Layout() {
    }
}
