package keyboard;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class CloudGameRuntimeApi {

    public static final int itemBackgroundRes = 0x7f08067b;

    private CloudGameRuntimeApi() {
    }
}
