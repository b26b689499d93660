package app.resources2;

/**
 * Resource ids (animation ids); values fixed in res/values/public.xml.
 */
public final class RAnim {

    public static final int search_enter = 0x7f010802;

    private RAnim() {
    }
}
