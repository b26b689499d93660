package res;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ResIds {

    public static final int loadingLayoutId = 0x7f0a0de0;

    private ResIds() {
    }
}
