package res;

/**
 * Resource ids (style ids); values fixed in res/values/public.xml.
 */
public final class DialogTheme {

    public static final int base = 0x7f13050f;

    private DialogTheme() {
    }
}
