package res;

/**
 * Resource ids (dimension ids); values fixed in res/values/public.xml.
 */
public final class Dimens {

    public static final int spacing = 0x7f07065d;
    public static final int wheelItemHeight = 0x7f07065e;

    private Dimens() {
    }
}
