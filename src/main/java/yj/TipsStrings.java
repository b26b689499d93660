package yj;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class TipsStrings {

    public static final int errorTip = 0x7f12075d;
    public static final int noNetworkTip = 0x7f12075e;

    private TipsStrings() {
    }
}
