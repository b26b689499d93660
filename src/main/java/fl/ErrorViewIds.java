package fl;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ErrorViewIds {

    public static final int closeButton = 0x7f0a0cbd;

    private ErrorViewIds() {
    }
}
