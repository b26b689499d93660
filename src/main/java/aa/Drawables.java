package aa;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class Drawables {

    public static final int ic_clear = 0x7f080600;

    private Drawables() {
    }
}
