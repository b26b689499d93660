package res;

/**
 * Resource ids (style ids); values fixed in res/values/public.xml.
 */
public final class StyleIds {

    public static final int dialogTheme = 0x7f130501;
    public static final int dialogAnimation = 0x7f130500;

    private StyleIds() {
    }
}
