package mainres;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DimensUtils {

    public static final int topBgFallback = 0x7f08067e;
    public static final int sloganFallback = 0x7f08067d;
    public static final int searchIcon = 0x7f08067c;

    private DimensUtils() {
    }
}
