package ids;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ViewIds {

    public static final int TAG_ELEVATION = 0x7f0a0d95;

    private ViewIds() {
    }
}
