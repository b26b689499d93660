package pb;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutIds {

    public static final int Z = 0x7f0d0625;
    public static final int a0 = 0x7f0d0626;

    private LayoutIds() {
    }
}
