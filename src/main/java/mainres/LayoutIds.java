package mainres;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutIds {

    public static final int banner = 0x7f0d0617;
    public static final int mainFragment = 0x7f0d0618;

    private LayoutIds() {
    }
}
