package res;

/**
 * Resource ids (styleable arrays and indexes); values fixed in res/values/public.xml.
 */
public final class ToolbarStyleable {

    public static final int[] privacyToolbar = {0x7f040270};
    public static final int privacyToolbarBottomLineVisible = 0;

    private ToolbarStyleable() {
    }
}
