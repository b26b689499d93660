package to;

/**
 * Resource ids (dimension ids); values fixed in res/values/public.xml.
 */
public final class Dimen {

    public static final int cornerRadius = 0x7f07065f;
    public static final int iconMaxSize = 0x7f070662;
    public static final int paddingHorizontal = 0x7f070664;
    public static final int paddingTop = 0x7f070665;
    public static final int paddingBottom = 0x7f070663;

    private Dimen() {
    }
}
