package uikit;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ViewIds {

    public static final int liveTagText = 0x7f0a0dfd;
    public static final int titlePrefixView = 0x7f0a0e7e;

    private ViewIds() {
    }
}
