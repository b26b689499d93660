package fl;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class DialogLayout {

    public static final int errorPageLayout = 0x7f0d0615;
    public static final int errorPage = 0x7f0d0614;

    private DialogLayout() {
    }
}
