package uiresources;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class layout {

    public static final int jym_dialog = 0x7f0d066d;

    private layout() {
    }
}
