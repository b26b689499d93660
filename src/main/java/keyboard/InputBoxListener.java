package keyboard;

/**
 * Resource ids (style ids); values fixed in res/values/public.xml.
 */
public final class InputBoxListener {

    public static final int loadingTheme = 0x7f13050c;
    public static final int THEME = 0x7f13050a;
    public static final int dialogTheme = 0x7f130501;
    public static final int titleStyle = 0x7f13050d;
    public static final int contentStyle = 0x7f13050b;

    private InputBoxListener() {
    }
}
