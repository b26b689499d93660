package res;

/**
 * Resource ids (style ids); values fixed in res/values/public.xml.
 */
public final class ProtocolDialogStyle {

    public static final int defaultDialogTheme = 0x7f130510;

    private ProtocolDialogStyle() {
    }
}
