package res;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableRes {

    public static final int emptyImage = 0x7f08068a;
    public static final int errorImage = 0x7f08068b;
    public static final int networkErrorImage = 0x7f08068c;

    private DrawableRes() {
    }
}
