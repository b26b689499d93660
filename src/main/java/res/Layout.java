package res;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class Layout {

    public static final int bundle_line = 0x7f0d0629;

    private Layout() {
    }
}
