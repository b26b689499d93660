package res;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableRes {

    public static final int emptyImage = 0x7f07038a;
    public static final int errorImage = 0x7f07038b;
    public static final int networkErrorImage = 0x7f07038c;

    private DrawableRes() {
    }
}
