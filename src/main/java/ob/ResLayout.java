package ob;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class ResLayout {

    public static final int errorPage = 0x7f0d0614;

    private ResLayout() {
    }
}
