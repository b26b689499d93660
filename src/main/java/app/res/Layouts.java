package app.res;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class Layouts {

    public static final int jym_toast = 0x7f0d0501;

    private Layouts() {
    }
}
