package app.resources;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class IdRes {

    public static final int currentPriceTitleTextView = 0x7f0a0a16;
    public static final int currentPriceTextView = 0x7f0a0a15;
    public static final int minPriceTextView = 0x7f0a0a18;
    public static final int maxPriceTextView = 0x7f0a0a17;

    private IdRes() {
    }
}
