package res;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class DialogLayouts {

    public static final int loading = 0x7f0d0628;

    private DialogLayouts() {
    }
}
