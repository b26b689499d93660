package ob;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class Strings {

    public static final int retry = 0x7f12074e;

    private Strings() {
    }
}
