package res;

/**
 * Resource ids (dimension ids); values fixed in res/values/public.xml.
 */
public final class DimensUtils {

    public static final int DIPS120 = 0x7f070660;
    public static final int CORNER_RADIUS = 0x7f07065f;

    private DimensUtils() {
    }
}
