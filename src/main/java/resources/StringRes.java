package resources;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class StringRes {

    public static final int DEFAULT_ERROR = 0x7f12075c;

    private StringRes() {
    }
}
