package to;

/**
 * Resource ids (dimension ids); values fixed in res/values/public.xml.
 */
public final class Dimen {

    public static final int cornerRadius = 0x7f08065f;
    public static final int iconMaxSize = 0x7f080662;
    public static final int paddingHorizontal = 0x7f080664;
    public static final int paddingTop = 0x7f080665;
    public static final int paddingBottom = 0x7f080663;

    private Dimen() {
    }
}
