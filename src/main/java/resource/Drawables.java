package resource;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class Drawables {

    public static final int PLACEHOLDER = 0x7f080655;

    private Drawables() {
    }
}
