package ob;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class Layouts {

    public static final int uc_web_fragment = 0x7f0d0623;

    private Layouts() {
    }
}
