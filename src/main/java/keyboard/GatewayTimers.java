package keyboard;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class GatewayTimers {

    public static final int emptyMessage = 0x7f12074b;
    public static final int errorMessage = 0x7f12074c;
    public static final int retryText = 0x7f12074d;

    private GatewayTimers() {
    }
}
