package res;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableIds {

    public static final int home = 0x7f070387;
    public static final int message = 0x7f070388;
    public static final int sell = 0x7f070389;

    private DrawableIds() {
    }
}
