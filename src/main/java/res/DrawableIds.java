package res;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableIds {

    public static final int home = 0x7f080687;
    public static final int message = 0x7f080688;
    public static final int sell = 0x7f080689;

    private DrawableIds() {
    }
}
