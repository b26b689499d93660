package resources;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ResId {

    public static final int viewTitleId = 0x7f0a0e48;
    public static final int viewMsgId = 0x7f0a0e47;
    public static final int btnPositiveId = 0x7f0a0e46;
    public static final int btnNegativeId = 0x7f0a0e45;

    private ResId() {
    }
}
