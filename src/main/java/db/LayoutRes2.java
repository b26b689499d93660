package db;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutRes2 {

    public static final int common_search_bar = 0x7f0d060d;

    private LayoutRes2() {
    }
}
