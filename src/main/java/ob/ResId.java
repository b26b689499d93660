package ob;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ResId {

    public static final int stateView = 0x7f0a0c01;

    private ResId() {
    }
}
