package app.remote;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class IconIds {

    public static final int ic_back = 0x7f080601;

    private IconIds() {
    }
}
