package keyboard;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class SharePlatform {

    public static final int defaultTextColor = 0x7f060576;
    public static final int statusBarColor = 0x7f060577;
    public static final int textColor = 0x7f060578;

    private SharePlatform() {
    }
}
