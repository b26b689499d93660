package keyboard;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ColorIds {

    public static final int pageBg = 0x7f060575;
    public static final int badge_background = 0x7f060509;

    private ColorIds() {
    }
}
