package fl;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DialogDrawable {

    public static final int background = 0x7f08067a;

    private DialogDrawable() {
    }
}
