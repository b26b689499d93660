package drawables;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableRes2 {

    public static final int ic_main = 0x7f080677;
    public static final int ic_message = 0x7f080678;
    public static final int ic_seller = 0x7f080679;

    private DrawableRes2() {
    }
}
