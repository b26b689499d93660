package res;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ColorIds {

    public static final int defaultThemeColor = 0x7f060583;
    public static final int action_text_color = 0x7f060581;
    public static final int announcementText = 0x7f060582;

    private ColorIds() {
    }
}
