package resources;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ResId {

    public static final int viewTitleId = 0x7f0a0e4c;
    public static final int viewMsgId = 0x7f0a0e4b;
    public static final int btnPositiveId = 0x7f0a0e4a;
    public static final int btnNegativeId = 0x7f0a0e49;

    private ResId() {
    }
}
