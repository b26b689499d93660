package res;

/**
 * Resource ids (dimension ids); values fixed in res/values/public.xml.
 */
public final class DimensUtils {

    public static final int DIPS120 = 0x7f080660;
    public static final int CORNER_RADIUS = 0x7f08065f;

    private DimensUtils() {
    }
}
